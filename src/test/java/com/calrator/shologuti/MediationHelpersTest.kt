/*
 * Two tests that need no game window, checking recorded messages and stored settings after each
 * call.
 */
package com.calrator.shologuti

import app.settings.ApplicationGeneralSettings
import c.g.d.o1.b_2
import c.g.d.q1.h_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import c.g.d.m1.a_2 as ArmListener
import c.g.d.u1.a_2 as NullCheck

/** The two mediation helpers, without a window. */
class MediationHelpersTest {
    @Test
    fun nullCheckReportsAndThrowsOnlyWhenAsked() {
        // Cleared first, so the expected list below holds only this test's entries.
        b_2.API.clear()
        assertTrue(NullCheck.a(Any(), "unused"))
        assertTrue(NullCheck.b(Any(), "unused", true))
        assertFalse(NullCheck.a(null, "no listener"))
        assertFalse(NullCheck.b(null))
        assertEquals(listOf("no listener", "reference is null"), b_2.API.getErrors())
        val thrown = assertThrows(NullPointerException::class.java) { NullCheck.b(null, "no config", true) }
        assertEquals("no config", thrown.message)
        // Still two entries: the throwing call adds none.
        assertEquals(2, b_2.API.getErrors().size)
    }

    @Test
    fun armListenerTakesItsSettingsFromAConfig() {
        val listener = ArmListener()
        val defaults = ApplicationGeneralSettings()
        // The test expects a call with no config and flag false to leave the defaults, a config
        // with true to apply its values, and true with no config to keep those values.
        listener.w(emptyList(), false, null)
        assertEquals(listOf(defaults.isExternalArmEventsEnabled, defaults.externalArmEventsUrl), settingsOf(listener))
        listener.w(emptyList(), true, h_2(ApplicationGeneralSettings(false, "https://arm.test/events")))
        assertEquals(listOf(false, "https://arm.test/events"), settingsOf(listener))
        listener.w(emptyList(), true, null)
        assertEquals(listOf(false, "https://arm.test/events"), settingsOf(listener))
    }

    /** The listener keeps its settings to itself: read them as they are stored. */
    private fun settingsOf(listener: ArmListener) = listOf("externalArmEnabled", "externalArmUrl").map { name ->
        ArmListener::class.java.getDeclaredField(name).apply { isAccessible = true }.get(listener)
    }
}
