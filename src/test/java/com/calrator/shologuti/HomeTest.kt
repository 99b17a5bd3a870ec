/*
 * Each test starts its own game and waits for the home screen. The mode test reads the stored
 * choice through a new GamePreferences, so it checks what was written: 1 for LOCAL_MULTI_PLAYER
 * and 0 for VS_COMPUTER.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.ui.Dot
import com.calrator.shologuti.screens.GameSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home screen: the mode choice, the board buttons and the exit dialog. */
class HomeTest {
    @Test
    fun modeChoiceIsKept() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        g.tap(g.actors<CheckBox>().single { it.text.toString() == "LOCAL MULTI.." })
        assertEquals(GameMode.LOCAL_MULTI_PLAYER, GameSettings.mode)
        assertEquals(1, g.onRenderThread { GamePreferences(g.game).gameMode })
        g.tap(g.actors<CheckBox>().single { it.text.toString() == "VS COMPUTER" })
        assertEquals(GameMode.VS_COMPUTER, GameSettings.mode)
        assertEquals(0, g.onRenderThread { GamePreferences(g.game).gameMode })
    }

    @Test
    fun eachBoardButtonOpensItsBoard() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        // The SLIDES button opens BoardType.SIDES, and each board must show rows times columns
        // dots.
        for ((name, board) in listOf("CLASSIC" to BoardType.CLASSIC, "SLIDES" to BoardType.SIDES, "SQUARE" to BoardType.SQUARE)) {
            g.tapButton(name)
            g.waitForScreen { g.game.gameScreen }
            assertEquals(board, GameSettings.variant)
            assertEquals(board.rows * board.columns, g.board().children.count { it is Dot })
            // Goes back through setScreen on the render thread rather than a button, before the
            // next board.
            g.onRenderThread { g.game.setScreen(g.game.homeScreen) }
            g.waitForScreen { g.game.homeScreen }
        }
    }

    @Test
    fun backOpensTheExitDialogAndNoClosesIt() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        val dialog = g.game.homeScreen.exitDialog
        g.key(Input.Keys.ESCAPE)
        // The test expects the dialog to be attached as soon as the key event returns, with no
        // frame in between.
        assertTrue(g.onRenderThread { dialog.hasParent() })
        g.tapButton("NO")
        // Dialog.hide fades out before removing the dialog, so removal takes frames and is polled.
        g.waitUntil { !dialog.hasParent() }
        assertTrue(g.onRenderThread { g.game.screen === g.game.homeScreen })
        assertTrue(g.running)
    }

    @Test
    fun exitDialogYesEndsTheGame() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        g.key(Input.Keys.ESCAPE)
        g.tapButton("YES")
        // Polls for up to 10 s, 10,000,000,000 ns, for the game thread to end.
        val end = System.nanoTime() + 10_000_000_000L
        while (g.running && System.nanoTime() < end) Thread.sleep(50)
        assertFalse(g.running)
    }
}
