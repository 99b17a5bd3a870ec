/*
 * Extensions that let tests find the board, read piece positions as dot indexes and move by
 * tapping. pieces and move read actors on the render thread.
 */
package com.calrator.shologuti

import com.calrator.shologuti.board.view.GameBoard
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.game.ui.Dot
import com.calrator.shologuti.game.ui.Piece
import com.calrator.shologuti.screens.GameSettings
import kotlin.math.abs

/** Test helpers for the board: dots are numbered row * rows + col, as the board numbers them. */
fun DesktopGame.board(): GameBoard = actors<GameBoard>().single()

/**
 * The index is col times the variant's rows plus row: with 5 rows, col 4 and row 0 give 20.
 */
fun GameBoard.dotIndex(dot: Dot) = dot.col * GameSettings.variant.rows + dot.row

/** The dot a piece rests on, or -1 while it slides. */
fun GameBoard.indexOf(piece: Piece): Int = children.filterIsInstance<Dot>().firstOrNull {
    // A piece rests on a dot when its centre lies within 1 unit of the dot's centre on both axes.
    abs(it.centerX - piece.x - piece.width / 2) < 1 && abs(it.centerY - piece.y - piece.height / 2) < 1
}?.let { dotIndex(it) } ?: -1

/** The dots of a player's pieces still in play. */
fun DesktopGame.pieces(player: PlayerType): List<Int> = onRenderThread {
    val board = board()
    board.children.filterIsInstance<Piece>().filter { it.playerType == player && it.isActive() }.map { board.indexOf(it) }.sorted()
}

/** Taps the piece on dot from, then the highlighted target on dot to. */
fun DesktopGame.move(from: Int, to: Int) {
    val board = board()
    tap(onRenderThread { board.children.filterIsInstance<Piece>().single { it.isActive() && board.indexOf(it) == from } })
    // Targets exist only once a piece is selected, so this lookup must follow the first tap;
    // single throws if no target or several targets match.
    tap(onRenderThread { board.targets.single { board.dotIndex(it.dot) == to } })
}
