/*
 * Opens the cheat screen from home and checks that its three switches flip independently. It then
 * checks that the number stepper clamps at 0 and 25, and leaves with ESCAPE.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.calrator.shologuti.cheat.CheatScreen
import org.junit.Assert.assertEquals
import org.junit.Test

/** The desktop start's cheat screen, opened by CHEAT on home. */
class CheatTest {
    @Test
    fun togglesSwitchAndTheStepperStaysInItsBounds() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        g.tapButton("CHEAT")
        g.waitForScreen { g.game.screen as? CheatScreen }

        // actors walks the stage tree depth first, so the list keeps the tables' child order,
        // which the index 1 below relies on.
        val toggles = g.actors<TextButton>().filter { it.text.toString() == "OFF" }
        assertEquals(3, toggles.size)
        toggles.forEach { g.tap(it) }
        assertEquals(listOf("ON", "ON", "ON"), toggles.map { it.text.toString() })
        g.tap(toggles[1])
        assertEquals(listOf("ON", "OFF", "ON"), toggles.map { it.text.toString() })

        val plus = g.button("+")
        // The stepper row holds minus, value and plus as direct children; each button's own label
        // sits one level deeper, so exactly one Label matches.
        val value = g.onRenderThread { (plus.parent as Table).children.filterIsInstance<Label>().single() }
        g.tapButton("-")
        assertEquals("0", g.onRenderThread { value.text.toString() })
        repeat(3) { g.tap(plus) }
        assertEquals("3", g.onRenderThread { value.text.toString() })
        // 3 + 23 taps would give 26, but the value stops at the maximum, 25.
        repeat(23) { g.tap(plus) }
        assertEquals("25", g.onRenderThread { value.text.toString() })
        g.tapButton("-")
        assertEquals("24", g.onRenderThread { value.text.toString() })

        g.key(Input.Keys.ESCAPE)
        g.waitForScreen { g.game.homeScreen }
    }
}
