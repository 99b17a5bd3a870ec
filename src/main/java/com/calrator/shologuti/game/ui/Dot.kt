package com.calrator.shologuti.game.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.calrator.shologuti.screens.GameSettings

/**
 * A board point; its neighbours come only from the DotLine entries in lines.
 */
class Dot public constructor(
    val col: Int,
    val row: Int,
) : Actor() {

    private val tileSize = 50f

    val neighbours = mutableSetOf<Int>()
    val moves = mutableListOf<Int>()
    val lines = mutableListOf<DotLine>()

    private var approachDirection: Int = 0

    init {

        setSize(tileSize, tileSize)
    }

    val centerX: Float
        get() = x + width / 2

    val centerY: Float
        get() = y + height / 2

    /**
     * Needs a parent and a Piece at the centre; the cast throws otherwise.
     */
    val piece: Piece
        get() {
            return parent.hit(centerX, centerY, false) as Piece
        }

    /**
     * Keys are landing dots and values are the occupied dots jumped over. When two moves give the
     * same landing dot, the later one replaces the earlier entry.
     */
    val jumps: Map<Dot, Dot>
        get() {
            return buildMap {
                for (move in opponentNeighbours) {
                    if (move.canBeJumpedFrom(this@Dot)) {
                        move.findNeighbour(this@Dot)?.let { neighbour ->
                            put(neighbour, move)
                        }
                    }
                }
            }
        }

    /**
     * Occupied neighbours whose piece's playerType is not GameSettings.activePlayer.
     */
    val opponentNeighbours: List<Dot>
        get() {
            val moves = mutableListOf<Dot>()

            for (dot in pieceNeighbours) {
                if (dot.piece.playerType != GameSettings.activePlayer) {
                    moves.add(dot)
                }
            }

            return moves
        }

    val emptyNeighbours: List<Dot>
        get() {
            val list = mutableListOf<Dot>()

            for (line in lines) {
                val otherDot = line.getOtherDot(this)

                if (!otherDot.hasPiece()) {
                    // Side effect: each returned dot's approachDirection takes the connecting line's
                    // direction, which canBeJumpedFrom and findNeighbour later read.
                    otherDot.approachDirection = line.direction
                    list.add(otherDot)
                }
            }

            return list
        }

    private val pieceNeighbours: List<Dot>
        get() {
            val list = mutableListOf<Dot>()
            for (line in lines) {
                val otherDot = line.getOtherDot(this)
                if (otherDot.hasPiece()) {
                    // Same approachDirection side effect. jumps depends on it, because
                    // opponentNeighbours reads this list before canBeJumpedFrom runs on each move.
                    otherDot.approachDirection = line.direction
                    list.add(otherDot)
                }
            }
            return list
        }

    /**
     * True when a line in this dot's approachDirection leads somewhere other than dot and ends at an
     * empty point.
     */
    private fun canBeJumpedFrom(dot: Dot): Boolean {
        val sameDirectionLines = mutableListOf<DotLine>();
        for (line in lines) {
            if (line.direction == approachDirection) {
                sameDirectionLines.add(line)
            }
        }

        for (line in sameDirectionLines) {
            if (!line.connects(dot) && !line.getOtherDot(this).hasPiece()) {
                return true
            }
        }

        return false
    }

    /**
     * Returns the far end of the first line in approachDirection that does not touch dot, or null.
     * Occupancy is not checked here.
     */
    private fun findNeighbour(dot: Dot): Dot? {
        val sameDirectionLines = mutableListOf<DotLine>()
        for (line in lines) {
            if (line.direction == approachDirection) {
                sameDirectionLines.add(line)
            }
        }

        for (line in sameDirectionLines) {
            if (!line.connects(dot)) {
                return line.getOtherDot(this)
            }
        }

        return null
    }

    /**
     * Only an active Piece counts; an inactive one leaves the point reading as empty.
     */
    private fun hasPiece(): Boolean {
        val actor = parent.hit(centerX, centerY, false)

        if (null != actor && actor is Piece && actor.isActive()) {
            return true
        }

        return false
    }
}
