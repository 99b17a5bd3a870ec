/*
 * Robolectric tests that launched-activity calls reach the analytics and crash services and pick a
 * purchase manager. Key-value events, and level start and end, must give the same parameter map in
 * Firebase Analytics and in the c.d.a.b_2 recorder, with level start and end also opening and
 * closing the timed game_session event there. Exceptions, the user id and properties are checked
 * on the FirebaseCrashlytics instance. storage is checked against each PlatformStore value.
 */
package com.calrator.shologuti.launcher

import c.d.a.b_2
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.analytics.AnalyticsTracker
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.samsung.SamsungStorage
import com.common.app.PlatformStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Analytics events, level timing, crash reports and the store's purchase manager. */
@RunWith(RobolectricTestRunner::class)
class TrackingAndStoreTest : LauncherTestBase() {

    @Test
    fun keyValueEventsReachBothAnalyticsServices() {
        val activity = launch().get()

        // Parameters come as a flat array of alternating keys and values, here mode to ai and
        // result to win.
        activity.logEvent("MODE_PICKED", arrayOf("mode", "ai", "result", "win"))

        val expected = mapOf("mode" to "ai", "result" to "win")
        assertEquals(expected, analytics("MODE_PICKED").single())
        assertEquals(expected, agent("MODE_PICKED").single())
    }

    @Test
    fun oddLengthPairsDropTheEventButLevelEventsLogWithoutParameters() {
        val activity = launch().get()

        // Three entries leave "result" without a value, so the event is dropped from both services
        // rather than logged in part.
        activity.logEvent("MODE_PICKED", arrayOf("mode", "ai", "result"))
        val tracker = AnalyticsTracker(activity)
        // A one-entry array does not drop these events: they are still logged, only with no
        // parameters.
        tracker.logLevelStart(arrayOf("Variant"))
        tracker.logLevelEnd(arrayOf("Variant"))

        assertTrue(analytics("MODE_PICKED").isEmpty())
        assertTrue(agent("MODE_PICKED").isEmpty())
        // Firebase gets the lower-case level names and the agent gets the upper-case ones.
        assertEquals(listOf(emptyMap<String, Any?>()), analytics("level_start"))
        assertEquals(listOf(emptyMap<String, Any?>()), analytics("level_end"))
        assertEquals(listOf(emptyMap<String, Any?>()), agent("LEVEL_START"))
        assertEquals(listOf(emptyMap<String, Any?>()), agent("LEVEL_END"))
    }

    @Test
    fun levelStartAndEndAreLoggedAndTimeTheGameSession() {
        val activity = launch().get()

        activity.reportLevelStart(BoardType.SQUARE, GameMode.VS_COMPUTER)
        val start = mapOf("Variant" to "SQUARE", "GameMode" to "VS_COMPUTER")
        assertEquals(start, analytics("level_start").single())
        assertEquals(start, agent("LEVEL_START").single())
        // The timed event that opens is game_session, not LEVEL_START, and it stays open in b_2
        // until reportLevelWin ends it.
        assertEquals(listOf("game_session"), b_2.getOpenTimedEvents())

        activity.reportLevelWin(BoardType.SQUARE, GameMode.VS_COMPUTER, PlayerType.SECOND)
        // The end event carries the start parameters plus the winner, as the string "SECOND".
        val end = start + ("Player_Win" to "SECOND")
        assertEquals(end, analytics("level_end").single())
        assertEquals(end, agent("LEVEL_END").single())
        assertEquals(listOf("game_session"), b_2.getTimedEventsEnded())
        assertTrue(b_2.getOpenTimedEvents().isEmpty())
    }

    @Test
    fun exceptionsUserIdAndPropertiesReachCrashReports() {
        val activity = launch().get()
        val problem = IllegalStateException("board lost")

        activity.logException(problem)
        activity.setUserId("player-7")
        activity.setUserProperty("board", "ROUND")

        val reports = FirebaseCrashlytics.getInstance()
        assertEquals(listOf(problem), reports.recordedExceptions)
        assertEquals("player-7", reports.userId)
        // The user property becomes a Crashlytics custom key.
        assertEquals(mapOf("board" to "ROUND"), reports.customKeys)
    }

    @Test
    fun storageGivesTheManagerOfTheConfiguredStore() {
        val activity = launch().get()

        // storage is read again after each change, so it follows the store set at the time of
        // access, not the store set at launch.
        GameConfig.platformStore = PlatformStore.PLAY_STORE
        assertTrue(activity.storage is PurchaseManagerGoogleBilling)
        GameConfig.platformStore = PlatformStore.AMAZON
        assertTrue(activity.storage is PurchaseManagerAndroidAmazon)
        GameConfig.platformStore = PlatformStore.SAMSUNG
        assertTrue(activity.storage is SamsungStorage)
    }
}
