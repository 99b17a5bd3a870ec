/*
 * Runs a two-player capture board game on a scene2d group. It lays out a grid of dots for the
 * chosen board variant, hides the points outside the board shape, links the remaining dots from
 * half-board tables mirrored through the centre, and places each side's pieces on its own half. A
 * move starts from the click listener or from autoMove, goes to chainMove, which places target
 * markers, and then to moveToTarget, which animates a step or a capture. After a capture,
 * chainMove runs again from the landing dot. refreshTurn hands over the turn, recomputes the
 * movable pieces and may schedule the computer's move.
 */
package com.calrator.shologuti.board.view

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.GameSetup
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.game.ui.Dot
import com.calrator.shologuti.game.ui.DotLine
import com.calrator.shologuti.game.ui.KillEffect
import com.calrator.shologuti.game.ui.Piece
import com.calrator.shologuti.screens.GameSettings

class GameBoard(val main: GameApp) : Group() {
    private val dots: MutableList<Dot> = mutableListOf()
    private val tokens = mutableListOf<Piece>()

    /**
     * The piece being moved. It must be assigned, by a click or by autoMove, before chainMove or
     * moveToTarget read it.
     */
    lateinit var selectedGuti: Piece
    /**
     * The active player's pieces that have a jump or a free neighbour, rebuilt at each turn
     * change. Clicks on any other piece are ignored.
     */
    val movableTokens = mutableListOf<Piece>()
    /**
     * Markers currently offered as destinations. chainMove and autoMove clear the list before
     * filling it, while moveToTarget takes the markers off the board without clearing the list.
     */
    val targets: MutableList<KillEffect> = mutableListOf()

    /**
     * Indices into dots, counted as col * variant.rows + row, for grid points that are not part of
     * this board shape.
     */
    private val hiddenDotsSmall = listOf(1, 3, 5, 9, 35, 39, 41, 43)
    private val hiddenDotsMedium = listOf(
        0, 1, 3, 5, 7, 8, 9, 10, 11, 15, 16, 17, 19, 25, 27, 35,
        45, 53, 55, 61, 63, 64, 65, 69, 70, 71, 72, 73, 75, 77, 79, 80
    )
    private val hiddenDotsLarge = listOf(
        1, 2, 4, 5, 7, 9, 11, 13, 14, 15, 19, 20, 28, 29, 33, 34, 35,
        37, 39, 41, 43, 44, 46, 47
    )
    private val gameSetup = GameSetup(this)
    /**
     * Blocks board clicks while a chosen move plays out. It is set when a marker is clicked and
     * cleared by refreshTurn on a human turn, or by chainMove when it offers choices.
     */
    var locked = false
    /**
     * True while a selected piece is showing its targets, so a click on another piece first
     * restores the earlier selection's colour and scale.
     */
    var pendingMove = false
        private set
    /**
     * Captures made in the current turn. refreshTurn plays praise when this exceeds one and then
     * resets it, and chainMove offers plain steps only while it is zero.
     */
    var captureCount = 0

    init {
        // Width comes from the row count and height from the column count, with CLASSIC getting
        // one extra 50-unit band. For example, 5 rows give a width of 250.
        when (GameSettings.variant) {
            BoardType.CLASSIC -> setSize(
                GameSettings.variant.rows * 50f,
                (GameSettings.variant.columns + 1) * 50f
            )

            else -> setSize(
                GameSettings.variant.rows * 50f,
                GameSettings.variant.columns * 50f
            )
        }
        // Dots must exist before placeTokens, which hides some of them by index and links the
        // rest.
        buildDots()

        placeTokens()

        // The group itself is not a hit target, but clicks on its children still bubble up to the
        // listener added below.
        touchable=Touchable.childrenOnly

        // refreshTurn flips activePlayer, so the side stored in GameSettings before this call is
        // the opposite of the side that moves first. It also computes the movable pieces for the
        // opening turn.
        refreshTurn()

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Input is ignored while a move is playing out or while the result or quit dialog
                // is open.
                if (locked || main.gameScreen.resultDialog.hasParent() || main.gameScreen.quitDialog.hasParent()) return
                // The hit test ignores touchability and checks the most recently added children
                // first, so markers, added after pieces, are hit before them.
                val hit = hit(x, y, false)
                if (hit is Piece) {
                    if (GameSettings.activePlayer != hit.playerType) return
                    if (!movableTokens.contains(hit)) return
                    resetTokenActions()
                    if (pendingMove) {
                        selectedGuti.color = main.assets.playerColours[main.prefs.getPlayerColor(GameSettings.activePlayer)]
                        selectedGuti.actions.clear()
                        selectedGuti.setScale(1f)
                    }
                    // Markers from an earlier selection are taken off the board; chainMove clears
                    // the list itself.
                    for (target in targets) target.remove()
                    selectedGuti = hit
                    // Passing false marks the start of a turn, so both jumps and plain steps from
                    // this dot are offered.
                    chainMove(selectedGuti.dot, false)
                }
                if (hit is KillEffect) {
                    // Locking first stops further clicks until control returns through chainMove
                    // or refreshTurn.
                    locked = true
                    moveToTarget(hit)
                }
                super.clicked(event, x, y)
            }
        })

    }

    private fun buildDots() {
        dots.clear()
        // The spacing makes the rows span the full width. Width is rows * 50, so with 5 rows the
        // gap is 250 / 4 = 62.5.
        val difference = width / (GameSettings.variant.rows - 1)
        repeat(GameSettings.variant.columns) { col ->
            repeat(GameSettings.variant.rows) { row ->
                val dot = Dot(col, row)
                // Dot index becomes col * variant.rows + row, the numbering that the link tables
                // and hidden lists use. Columns run up the screen and rows across it.
                dot.setPosition(row * difference, col * difference, Align.center)
                addActor(dot)
                dots.add(dot)
            }
        }
    }

    /**
     * Tokens are shuffled so the scan order, and with it the chosen piece, varies. Any capture is
     * preferred over a plain step: the first piece in that order with a jump, or failing that with
     * a free neighbour, moves to a random one of its markers.
     */
    private fun autoMove() {
        resetTokenActions()
        tokens.shuffle()
        val activePlayerTokens = tokens.filter { it.playerType == GameSettings.activePlayer }
        val opponentPlayerTokens = tokens.size - activePlayerTokens.size
        for (token in activePlayerTokens) {
            // The list is cleared for each piece, so the random pick draws only from the markers
            // of the piece being tried.
            targets.clear()
            val jumpingTargets = token.dot.jumps
            if (jumpingTargets.isEmpty()) continue
            highlightJumps(jumpingTargets)
            selectedGuti = token
            val chosenTarget = targets[MathUtils.random(targets.size - 1)]
            // A capture here continues through chainMove with afterCapture true, where the
            // computer takes the first further jump.
            moveToTarget(chosenTarget)
            return
        }
        for (token in activePlayerTokens) {
            targets.clear()
            val availableTargets = token.dot.emptyNeighbours
            if (availableTargets.isEmpty()) continue
            selectedGuti = token
            highlightMoves(availableTargets)
            val chosenTarget = targets[MathUtils.random(targets.size - 1)]
            moveToTarget(chosenTarget)
            break
        }
    }

    /**
     * A piece is added and pulsed once, even when it has both jumps and free neighbours.
     */
    private fun updateMovableTokens() {
        movableTokens.clear()
        val activePlayerTokens = tokens.filter { it.playerType == GameSettings.activePlayer }
        for (token in activePlayerTokens) {
            val dot = token.dot
            if (dot.jumps.isNotEmpty()) {
                if (!movableTokens.contains(token)) {
                    movableTokens.add(token)
                    token.pulse()
                }
            }
            if (dot.emptyNeighbours.isNotEmpty()) {
                if (!movableTokens.contains(token)) {
                    movableTokens.add(token)
                    token.pulse()
                }
            }
        }
        // An active player with no legal move ends the game. The dialog check keeps the result
        // from being shown twice.
        if (movableTokens.isEmpty() && !main.gameScreen.resultDialog.hasParent()) {
            main.gameScreen.showResultDialog("NO PLACE TO MOVE")
        }
    }

    /**
     * Each free neighbour gets a marker with no captured dot, so moveToTarget treats it as a plain
     * step.
     */
    private fun highlightMoves(targets: List<Dot>) {
        for (target in targets) {
            val killEffect = KillEffect(main.assets.gutiPack.findRegion("guti"), target)
            this.targets.add(killEffect)
            killEffect.color = main.assets.playerColour
            addActor(killEffect)
        }
    }

    /**
     * The map's keys are landing dots and its values are the dots jumped over. kill records the
     * jumped dot on the marker, which makes moveToTarget treat it as a capture.
     */
    private fun highlightJumps(targets: Map<Dot, Dot>) {
        for ((to, over) in targets) {
            val killEffect = KillEffect(main.assets.gutiPack.findRegion("guti"), to)
            this.targets.add(killEffect)
            killEffect.color = main.assets.playerColour
            killEffect.kill(over)
            addActor(killEffect)
        }
    }

    /**
     * Row i of a links table pairs with row i of the matching move table, and both rows start with
     * the same dot index. After that index, the two rows give, position by position, a neighbour
     * and the direction code of the line to it. Each entry is also applied to the dot at dots.size
     * - 1 - index, its reflection through the board centre.
     */
    private fun buildLinks() {

        // firstIndex, moves
        val moveLinksSmall = listOf(
            listOf(0, 0, 1), listOf(2, 0, 0, 2), listOf(4, 0, 3), listOf(6, 1, 0, 1),
            listOf(7, 0, 2, 0, 2), listOf(8, 0, 3, 3), listOf(10, 0, 2, 1), listOf(11, 0, 0, 2),
            listOf(12, 0, 0, 3, 2, 1), listOf(13, 0, 2, 0), listOf(14, 0, 3, 2), listOf(15, 2, 2, 0),
            listOf(16, 2, 3, 1,0,0), listOf(17, 2, 0, 0, 2), listOf(18, 3, 2, 1, 0), listOf(19, 0, 2),
            listOf(20, 0, 2, 1), listOf(21, 0, 2, 0, 2), listOf(22, 0, 0, 2, 2, 1, 3, 3, 1), listOf(23, 0, 2),
            listOf(24, 2, 3)
        )

        val moveLinksMedium = listOf(
            listOf(2, 0, 1), listOf(4, 0, 2), listOf(6, 3), listOf(12, 0, 1), listOf(13, 2, 0),
            listOf(14, 3), listOf(18, 2, 1), listOf(37, 0, 2, 2, 0), listOf(38, 2, 2, 1, 3),
            listOf(54, 2, 3), listOf(20, 0, 2, 1), listOf(22, 2, 0, 3, 1, 0), listOf(24, 0, 3, 2),
            listOf(30, 2, 1, 3, 0, 0, 2), listOf(32, 2, 3, 1, 0, 0, 2), listOf(39, 0, 0)
        )

        val moveLinksLarge = listOf<List<Int>>(
            listOf(0, 1, 0, 2), listOf(6, 0, 2, 3),
            listOf(8, 2, 0, 1), listOf(10, 2, 2, 0, 0), listOf(12, 2, 3), listOf(22, 0, 0, 2, 2),
            listOf(24, 3, 1, 1, 3), listOf(23, 2, 2), listOf(17, 0, 0)
        )

        // firstIndex, neighbours
        val linksSmall = listOf(
            listOf(0, 2, 6), listOf(2, 0, 4, 7), listOf(4, 2, 8), listOf(6, 0, 7, 12), listOf(7, 6, 2, 8, 12), listOf(8, 7, 12, 4),
            listOf(10, 11, 15, 16), listOf(11, 10, 12, 16), listOf(12, 11, 13, 16, 17, 18), listOf(13, 12, 18, 14), listOf(14, 13, 18, 19), listOf(15, 20, 10, 16),
            listOf(16, 21, 20, 22, 17, 15), listOf(17, 22, 16, 18, 12), listOf(18, 22, 23, 24, 19), listOf(19, 18, 24), listOf(20, 21, 25, 26),
            listOf(21, 22, 26, 20, 16), listOf(22, 23, 21, 27, 17, 16, 18, 26, 28), listOf(23, 24, 28), listOf(24, 29, 28)
        )

        val linksMedium = listOf(
            listOf(2, 4, 12), listOf(4, 6, 13), listOf(6, 14), listOf(12, 13, 22),
            listOf(13, 22, 14), listOf(14, 22), listOf(18, 36, 28), listOf(37, 36, 46, 28, 38),
            listOf(38, 47, 29, 28, 46), listOf(54, 36, 46), listOf(20, 21, 29, 30),
            listOf(22, 31, 21, 30, 32, 23), listOf(24, 23, 32, 33), listOf(30, 39, 40, 38, 29, 31, 21),
            listOf(32, 41, 40, 42, 31, 33, 23), listOf(39, 38, 40)
        )

        val linksLarge = listOf(
            listOf(0, 8, 3, 21), listOf(6, 3, 27, 12), listOf(8, 22, 10, 16), listOf(10, 17, 3, 8, 12),
            listOf(12, 26, 18), listOf(22, 21, 23, 36, 8), listOf(24, 30, 32, 16, 18), listOf(23, 30, 16), listOf(17, 16, 18)
        )

        // Any other variant gets empty tables, which leaves the dots unlinked.
        val (moveLinks, playerLinks) = when (GameSettings.variant) {
            BoardType.CLASSIC -> moveLinksSmall to linksSmall
            BoardType.SIDES -> moveLinksMedium to linksMedium
            BoardType.SQUARE -> moveLinksLarge to linksLarge
            else -> emptyList<List<Int>>() to emptyList<List<Int>>()
        }

        for (i in playerLinks.indices) {
            val neighbours = playerLinks[i].subList(1, playerLinks[i].size)
            // The leading value of a move row is skipped; only the links row's first value selects
            // the dot.
            val moves = moveLinks[i].subList(1, moveLinks[i].size)

            // Add neighbour relationships, mirrored onto the opposite dot as well
            dots[playerLinks[i][0]].neighbours.addAll(neighbours)
            for (neighbor in neighbours) {
                // For example, if there are 45 dots, linking dot 0 to dot 2 also links dot 44 to
                // dot 42.
                dots[dots.size - 1 - playerLinks[i][0]].neighbours.add(dots.size - 1 - neighbor)
            }

            // Add move relationships
            dots[playerLinks[i][0]].moves.addAll(moves)
            for (move in moves) {
                // The mirrored dot receives the same direction codes in the same order, so its
                // moves list stays parallel to the neighbours just added to it.
                dots[dots.size - 1 - playerLinks[i][0]].moves.add(move)
            }
        }

        // Draw lines(edges) between dots(vertex)
        for (dot in dots) {
            // Position in the neighbours list, used to pick the matching entry from moves, so the
            // two lists must stay the same length.
            var switcher = 0
            for (index in dot.neighbours) {
                var doesExist = false
                // The pair is skipped when the neighbour already holds a line connecting to this
                // dot, so an edge listed from both ends is not drawn twice.
                for (line in dots[index].lines) {
                    if (line.connects(dot)) {
                        doesExist = true
                    }
                }
                if (!doesExist) {
                    val line = DotLine(main, dot, dots[index])
                    line.direction = dot.moves[switcher]
                    line.color = main.assets.accentColours[main.prefs.connectionColor]
                    addActor(line)
                }
                // Advances even when no line is drawn, keeping the index aligned with the
                // neighbour.
                switcher++
            }
        }
    }


    /**
     * Dots are hidden before buildLinks runs, and pieces go only on visible dots. The middle
     * column stays empty; lower columns go to SECOND and higher ones to FIRST.
     */
    private fun placeTokens() {
        tokens.clear()
        when (GameSettings.variant) {
            BoardType.CLASSIC -> {
                for (index in hiddenDotsSmall) {
                    dots[index].isVisible = false
                }
                buildLinks()
                dots.forEach {
                    if (it.isVisible&&it.col!=4) {
                        val piece =
                            Piece(main, if (it.col < 4) PlayerType.SECOND else PlayerType.FIRST)
                        piece.color.a=1f
                        tokens.add(piece)
                        piece.setPosition(it.centerX, it.centerY, Align.center)
                        addActor(piece)
                    }
                }
            }

            BoardType.SIDES -> {
                for (index in hiddenDotsMedium) {
                    dots[index].isVisible = false
                }
                buildLinks()
                dots.forEach {
                    if (it.isVisible && it.col != 4) {
                        // SIDES fills only rows 2 to 6 of each half.
                        if (it.row in 2..6) {
                            val piece =
                                Piece(main, if (it.col < 4) PlayerType.SECOND else PlayerType.FIRST)
                            piece.color.a=1f
                            tokens.add(piece)
                            piece.setPosition(it.centerX, it.centerY, Align.center)
                            addActor(piece)
                        }
                    }
                }
            }

            // SQUARE uses column 3 as the empty middle instead of column 4.
            BoardType.SQUARE -> {
                for (index in hiddenDotsLarge) {
                    dots[index].isVisible = false
                }
                buildLinks()
                dots.forEach {
                    if (it.isVisible && it.col != 3) {
                        val piece =
                            Piece(main, if (it.col < 3) PlayerType.SECOND else PlayerType.FIRST)
                        piece.color.a=1f
                        tokens.add(piece)
                        piece.setPosition(it.centerX, it.centerY, Align.center)
                        addActor(piece)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * A 0.1-second slide. Centre alignment makes the piece's centre, not its corner, finish on the
     * target point.
     */
    private fun createMoveAction(targetX: Float, targetY: Float): Action {
        val action = Actions.moveTo(targetX, targetY, 0.1f)
        action.alignment = Align.center
        return action
    }

    private fun refreshTurn() {
        pendingMove = false
        if (captureCount > 1) {
            // Praise follows a turn with more than one capture.
            main.soundManager.playPraise()
        }
        captureCount = 0
        // Only FIRST and SECOND are swapped; any other value stays as it is.
        if (GameSettings.activePlayer == PlayerType.FIRST) {
            GameSettings.activePlayer = PlayerType.SECOND
            main.gameScreen.players[GameSettings.activePlayer.ordinal].overlay.isVisible =
                true
        } else if (GameSettings.activePlayer == PlayerType.SECOND) {
            GameSettings.activePlayer = PlayerType.FIRST
            main.gameScreen.players[GameSettings.activePlayer.ordinal].overlay.isVisible =
                true
        }
        // This must run after the swap so the movable pieces belong to the new player. It may open
        // the result dialog that is checked just below.
        updateMovableTokens()
        if (main.gameScreen.resultDialog.hasParent()) {
            for (component in main.gameScreen.players) {
                component.arrowIcon.isVisible = false
            }
            // With the result showing, locked is left as it is and no computer move is scheduled.
            return
        }
        for ((index, component) in main.gameScreen.players.withIndex()) {
            component.arrowIcon.isVisible = index == GameSettings.activePlayer.ordinal
        }

        if (GameSettings.mode == GameMode.VS_COMPUTER && GameSettings.activePlayer == PlayerType.FIRST) {
            // The computer moves after a one-second delay; locked is not cleared for its turn.
            addAction(Actions.delay(1f, Actions.run { autoMove() }))
        } else {
            locked = false
        }
    }

    fun resetTokenActions() {
        for (token in movableTokens) {
            token.clearActions()
            token.setScale(1f)
        }
    }

    /**
     * afterCapture is true when continuing after a capture: a single further jump is taken at once,
     * none ends the turn, and the computer takes the first jump.
     */
    fun chainMove(dot: Dot, afterCapture: Boolean) {
        // Markers from the previous step are dropped from the list; moveToTarget has already taken
        // them off the board.
        targets.clear()
        highlightJumps(dot.jumps)
        if (afterCapture) {
            // After a capture, one jump is taken automatically, and no jump ends the turn. With
            // several jumps, the computer takes the first and a human chooses.
            if (targets.size == 1) {
                moveToTarget(targets.first())
                return
            }

            if (targets.isEmpty()) {
                refreshTurn()
                return
            }

            if (GameSettings.mode == GameMode.VS_COMPUTER && GameSettings.activePlayer == PlayerType.FIRST) {
                moveToTarget(targets.first())
                return
            }
        }
        // Plain steps are offered alongside any jumps from this dot until the turn's first capture.
        if (captureCount == 0) highlightMoves(dot.emptyNeighbours)

        // When there are choices, the selected piece pulses, pendingMove is set and the board
        // unlocks for the next click.
        if (targets.isNotEmpty()) {
            selectedGuti.pulseSelected()
            pendingMove = true
            locked = false
            main.soundManager.playClickSound()
        }
    }

    fun moveToTarget(target: KillEffect) {
        val moveToEffect = createMoveAction(target.centerX, target.centerY)
        val dot = target.dot
        // This only removes the markers from the board; targets keeps them until the next
        // chainMove or autoMove clears it.
        for (effect in targets) effect.remove()
        // Restores the selected piece's player colour and normal scale, undoing the selection
        // pulse.
        selectedGuti.color=main.assets.playerColours[main.prefs.getPlayerColor(GameSettings.activePlayer)]
        selectedGuti.actions.clear()
        selectedGuti.setScale(1f)
        if (target.isKilled()) {
            main.soundManager.playSound(SoundEffect.TOKEN_MOVE)
            captureCount++
            val toKillEffect = createMoveAction(target.killDot.centerX, target.killDot.centerY)
            val toJumpEffect = createMoveAction(target.centerX, target.centerY)
            // The captured piece is read from the jumped dot now, before the animation starts.
            val token = target.killDot.piece
            val chainEffect = Actions.sequence(
                toKillEffect,
                Actions.run {
                    main.soundManager.playSound(SoundEffect.TOKEN_CUT)
                    // Removing the piece from tokens drops it from later movability checks and
                    // computer scans. Actions.after holds back its removal from the stage until
                    // its own running actions end.
                    tokens.remove(token)
                    token.setActive(false)
                    token.toFront()
                    // The panel of the captured piece's owner is notified, indexed by that piece's
                    // player.
                    main.gameScreen.players[token.playerType.ordinal].onPieceCaptured()
                    token.addAction(Actions.after(Actions.removeActor()))
                },
                toJumpEffect,
                Actions.delay(0.25f, Actions.run { chainMove(dot, true) })
            )
            // The 0.25-second pause after landing comes before chainMove looks for further jumps
            // from the landing dot.
            selectedGuti.addAction(chainEffect)
        } else {
            main.soundManager.playSound(SoundEffect.TOKEN_MOVE)
            selectedGuti.addAction(moveToEffect)
            // refreshTurn runs at once, so the 0.1-second slide finishes while the next turn is
            // already set up.
            refreshTurn()
        }
    }
}
