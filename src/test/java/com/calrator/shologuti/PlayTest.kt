/*
 * Every test starts a fresh game, goes from home to a board and drives it with taps. The computer
 * moves on its own, so tests wait on GameSettings.activePlayer and board.locked rather than on
 * time. Results are read from pieces, from the icons a panel hides (only Images scaled exactly
 * 0.8), from status labels, and from stored counts through a new GamePreferences.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.calrator.shologuti.board.view.PlayerPanel
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.game.PlayerType.FIRST
import com.calrator.shologuti.game.PlayerType.SECOND
import com.calrator.shologuti.game.ui.Piece
import com.calrator.shologuti.screens.GameSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Play on the boards. On CLASSIC the human (SECOND) holds dots 0..19 and the computer (FIRST)
 * dots 25..44; row 20..24 is empty.
 */
class PlayTest {
    /**
     * The sixteen starting dots of SECOND on CLASSIC; 1, 3, 5 and 9 stay empty.
     */
    private val classicSecond = listOf(0, 2, 4, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19)

    /** Starts a CLASSIC game from home in the given mode, with the given view style. */
    private fun DesktopGame.startClassic(mode: String = "VS COMPUTER", theme: Int = 0) {
        waitForScreen { game.homeScreen }
        // Set before the board is built: 0 is the dot view with score icons, and 1 is the number
        // view in the tests below.
        onRenderThread { game.prefs.theme = theme }
        tap(actors<CheckBox>().single { it.text.toString() == mode })
        tapButton("CLASSIC")
        waitForScreen { game.gameScreen }
    }

    /**
     * Both conditions are needed, since the board stays locked during the computer's turn.
     */
    private fun DesktopGame.waitForTurn(player: PlayerType) =
        waitUntil { GameSettings.activePlayer == player && !board().locked }

    /** Plain steps, each by the player to move, each waiting until the turn has passed. */
    private fun DesktopGame.steps(vararg moves: Pair<Int, Int>) {
        for ((from, to) in moves) {
            val player = GameSettings.activePlayer
            move(from, to)
            // Fits plain steps only: a capture with a further jump keeps the turn, and this wait
            // would time out.
            waitUntil { GameSettings.activePlayer != player && to in pieces(player) }
        }
    }

    private fun DesktopGame.panel(player: PlayerType): PlayerPanel =
        onRenderThread { game.gameScreen.players[player.ordinal] }

    /** Dot view: the score icons a panel has hidden, one per piece its player lost. */
    private fun DesktopGame.hiddenIcons(panel: PlayerPanel) = onRenderThread { panel.children.count { it is Image && it.scaleX == 0.8f && !it.isVisible } }

    @Test
    fun eachBoardStartsWithItsPieces() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        for ((name, count) in listOf("CLASSIC" to 16, "SLIDES" to 16, "SQUARE" to 9)) {
            g.tapButton(name)
            g.waitForScreen { g.game.gameScreen }
            assertEquals(name, count, g.pieces(SECOND).size)
            assertEquals(name, count, g.pieces(FIRST).size)
            g.onRenderThread { g.game.setScreen(g.game.homeScreen) }
            g.waitForScreen { g.game.homeScreen }
        }
    }

    @Test
    fun aStepPassesTheTurnAndTheComputerRepliesWithACapture() = DesktopGame().use { g ->
        g.startClassic()
        g.move(15, 20)
        // The step from 15 to 20 gives the start list minus 15 plus 20.
        g.waitUntil { g.pieces(SECOND) == (classicSecond - 15 + 20).sorted() }
        assertEquals(FIRST, GameSettings.activePlayer)
        // Read in one runnable, so the computer cannot move between the three checks.
        assertTrue(g.onRenderThread { g.board().locked && g.panel(FIRST).arrowIcon.isVisible && !g.panel(SECOND).arrowIcon.isVisible })

        // The computer's only capture: 25 jumps 20 and lands on 15.
        g.waitForTurn(SECOND)
        // Dot 15 was emptied by the step and 20 was lost to the capture, so SECOND holds the start
        // list minus 15.
        assertEquals(classicSecond - 15, g.pieces(SECOND))
        assertEquals(16, g.pieces(FIRST).size)
        assertTrue(15 in g.pieces(FIRST) && 25 !in g.pieces(FIRST))
        // One lost piece means one hidden icon, on the loser's panel.
        assertEquals(1, g.hiddenIcons(g.panel(SECOND)))
        assertEquals(0, g.hiddenIcons(g.panel(FIRST)))
        assertEquals("YOU", g.onRenderThread { g.panel(SECOND).statusLabel.text.toString() })
    }

    @Test
    fun numberViewShowsTheHits() = DesktopGame().use { g ->
        g.startClassic(theme = 1)
        assertEquals("YOU : 0", g.onRenderThread { g.panel(SECOND).statusLabel.text.toString() })
        g.move(15, 20)
        g.waitForTurn(SECOND)
        // The number on a panel counts that player's lost pieces: after losing 20, the human's
        // panel reads 1, and this view hides no icon.
        assertEquals("YOU : 1", g.onRenderThread { g.panel(SECOND).statusLabel.text.toString() })
        assertEquals("AI : 0", g.onRenderThread { g.panel(FIRST).statusLabel.text.toString() })
        assertEquals(0, g.hiddenIcons(g.panel(SECOND)))
    }

    @Test
    fun aChainCaptureTakesTwoPiecesInOneTurn() = DesktopGame().use { g ->
        g.startClassic(mode = "LOCAL MULTI..")
        assertEquals(GameMode.LOCAL_MULTI_PLAYER, GameSettings.mode)
        // After these steps FIRST is to move, with 15, 17 and 26 empty and SECOND on 20 and 22.
        g.steps(15 to 20, 26 to 21, 17 to 22)
        // 25 jumps 20 to 15, then takes its only further jump, 16 to 17, by itself.
        g.move(25, 15)
        g.waitForTurn(SECOND)
        // SECOND lost 20 and 16, leaving the start list minus 15, 16 and 17, plus 22, where 17
        // went.
        assertEquals(classicSecond - listOf(15, 16, 17) + 22, g.pieces(SECOND))
        assertTrue(17 in g.pieces(FIRST) && 25 !in g.pieces(FIRST))
        assertEquals(2, g.hiddenIcons(g.panel(SECOND)))
    }

    @Test
    fun afterACaptureOnlyFurtherJumpsAreOffered() = DesktopGame().use { g ->
        g.startClassic(mode = "LOCAL MULTI..")
        // Leaves 12 empty, with SECOND's piece on 16 between 20 and 12.
        g.steps(16 to 21, 25 to 20, 12 to 16)
        // 20 jumps 16 to 12, which has two further jumps (over 17 to 22, over 18 to 24) and an empty 16.
        g.move(20, 12)
        val board = g.board()
        // Unlocked with 16 gone means the first jump is done and the board waits for the mover's
        // next choice.
        g.waitUntil { !board.locked && 16 !in g.pieces(SECOND) }
        assertEquals(FIRST, GameSettings.activePlayer)
        assertEquals(listOf(22, 24), g.onRenderThread { board.targets.filter { it.hasParent() }.map { board.dotIndex(it.dot) }.sorted() })
    }

    @Test
    fun capturingTheLastPieceOpensTheResultDialogWithTheCounts() = DesktopGame().use { g ->
        g.startClassic()
        g.move(15, 20)
        g.waitForTurn(SECOND)
        // 10 jumps the computer's piece on 15.
        g.move(10, 20)
        // FIRST drops from 16 pieces to 15, with 15 cleared; 20 was free after the computer's
        // capture.
        g.waitUntil { 15 !in g.pieces(FIRST) && g.pieces(FIRST).size == 15 }
        assertEquals(1, g.hiddenIcons(g.panel(FIRST)))
        g.waitForTurn(SECOND)
        // The other 15 captures, through the call the capture path makes.
        g.onRenderThread { repeat(15) { g.panel(FIRST).onPieceCaptured() } }

        // The test expects the dialog to be attached as soon as the sixteenth call returns.
        val dialog = g.game.gameScreen.resultDialog
        assertTrue(g.onRenderThread { dialog.hasParent() })
        assertTrue(g.onRenderThread { dialog.titleLabel.text.toString() }.let { it.startsWith("YOU WON BY") && it.endsWith(":)") })
        val texts = g.onRenderThread { dialog.contentTable.children.filterIsInstance<Label>().map { it.text.toString() } }
        // A win against the computer shows games played and games won, each 1 after this first
        // game.
        assertEquals(listOf("PLAYED WITH AI : 1", "TOTAL WIN : 1"), texts)
        // A new GamePreferences reads the stored counts: played 1, won 1.
        assertEquals(1 to 1, g.onRenderThread { GamePreferences(g.game).let { it.gamesPlayed to it.gamesWon } })
    }

    @Test
    fun quitDialogNoRestartAndYes() = DesktopGame().use { g ->
        g.startClassic(mode = "LOCAL MULTI..")
        val dialog = g.game.gameScreen.quitDialog
        g.move(15, 20)
        g.waitUntil { 20 in g.pieces(SECOND) }
        val board = g.board()

        g.key(Input.Keys.ESCAPE)
        assertTrue(g.onRenderThread { dialog.hasParent() })
        g.tapButton("NO")
        g.waitUntil { !dialog.hasParent() }
        // NO keeps the very same board object, so play continues where it stopped.
        assertTrue(g.onRenderThread { g.game.screen === g.game.gameScreen && g.board() === board })

        g.key(Input.Keys.ESCAPE)
        g.tapButton("RESTART")
        g.waitForScreen { g.game.gameScreen }
        // RESTART builds a new board with the start pieces and detaches the dialog.
        assertNotSame(board, g.board())
        assertEquals(classicSecond, g.pieces(SECOND))
        assertFalse(g.onRenderThread { dialog.hasParent() })

        g.key(Input.Keys.ESCAPE)
        g.tapButton("YES")
        g.waitForScreen { g.game.homeScreen }
    }

    @Test
    fun onlyTheMoversMovablePiecesAnswerTaps() = DesktopGame().use { g ->
        g.startClassic()
        val board = g.board()
        // At the start only 15 to 19, which border the empty row, can move.
        assertEquals(listOf(15, 16, 17, 18, 19), g.onRenderThread { board.movableTokens.map { board.indexOf(it) }.sorted() })
        // tap posts to the render thread, or runs at once when called from it, so tapPiece works
        // both outside and inside onRenderThread.
        fun tapPiece(dot: Int) = g.tap(g.onRenderThread { board.children.filterIsInstance<Piece>().single { board.indexOf(it) == dot } })
        fun targets() = g.onRenderThread { board.targets.filter { it.hasParent() }.map { board.dotIndex(it.dot) }.sorted() }

        tapPiece(25)             // the computer's piece
        tapPiece(0)              // a piece with no free neighbour
        assertEquals(emptyList<Int>(), targets())
        tapPiece(15)
        assertEquals(listOf(20), targets())
        tapPiece(16)             // another piece takes the selection
        assertEquals(listOf(20, 21, 22), targets())

        g.move(16, 21)
        g.waitUntil { 21 in g.pieces(SECOND) }
        g.onRenderThread {       // the computer's turn: the board is locked
            assertTrue(board.locked)
            // This runs inside one runnable, so the computer cannot finish its turn between the
            // lock check and the tap.
            tapPiece(17)
            assertEquals(emptyList<Int>(), targets())
        }
    }

    @Test
    fun onlyAWinAgainstTheComputerCountsAsWon() = DesktopGame().use { g ->
        g.startClassic()
        g.move(15, 20)
        // 15 pieces lost while the computer thinks; its capture of 20 takes the last one.
        g.onRenderThread { repeat(15) { g.panel(SECOND).onPieceCaptured() } }
        val dialog = g.game.gameScreen.resultDialog
        g.waitUntil { dialog.hasParent() }
        // Sixteen human losses in all: 15 by direct calls, plus the computer's capture of 20.
        assertEquals("AI WON BY 16 GUTI", g.onRenderThread { dialog.titleLabel.text.toString() })
        // A loss to the computer still counts as played: 1 played, 0 won.
        assertEquals(1 to 0, g.onRenderThread { GamePreferences(g.game).let { it.gamesPlayed to it.gamesWon } })

        g.tapButton("HOME")
        g.startClassic(mode = "LOCAL MULTI..")
        g.onRenderThread { repeat(16) { g.panel(FIRST).onPieceCaptured() } }
        assertTrue(g.onRenderThread { dialog.hasParent() })
        // The next game reuses the same resultDialog object; in local play it holds only the
        // winner line.
        assertEquals(listOf("USER 1 WON BY 16 GUTI"), g.onRenderThread { dialog.contentTable.children.filterIsInstance<Label>().map { it.text.toString() } })
        // Local games change neither count, which stays at 1 played and 0 won.
        assertEquals(1 to 0, g.onRenderThread { GamePreferences(g.game).let { it.gamesPlayed to it.gamesWon } })
    }
}
