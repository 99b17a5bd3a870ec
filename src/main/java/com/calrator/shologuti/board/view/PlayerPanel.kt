package com.calrator.shologuti.board.view

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.screens.GameSettings

/**
 * Panel for one player. In theme 0 the score is shown as rows of circle icons; in theme 1
 * it is a hit count shown in the label.
 */
class PlayerPanel(
    private val main: GameApp,
    private val playerType: PlayerType
) : Group() {
    private val circleIcons: ArrayList<Image> = ArrayList()
    private val tokenIcons: ArrayList<Image> = ArrayList()
    /**
     * Counts this player's captured pieces in theme 1. Reaching the variant's piece count wins.
     */
    private var piecesLost: Int = 0

    val arrowIcon: Image = Image(main.assets.gutiPack.findRegion("arrow"))
    var statusText = ""

    val background: Image
    val statusLabel: Label
    val overlay: Image

    init {
        setSize(480f, 80 + 5f)

        background = Image(main.assets.backgroundTexture)
        background.setSize(width, height)
        background.setOrigin(Align.center)
        background.color = main.assets.playerColours.get(main.prefs.getPlayerColor(playerType))
        background.color.a = 0.2f

        addActor(background)

        // Inset by 5 on every side, so the player-coloured background shows only as a 5-unit
        // border.
        val innerBackground = Image(main.assets.backgroundTexture)
        innerBackground.setSize(width - 10f, height - 10f)
        innerBackground.setOrigin(Align.center)
        innerBackground.color = main.assets.boardColours.get(main.prefs.ambience)
        innerBackground.setPosition(5f, 5f)
        addActor(innerBackground)

        if (main.prefs.theme == 0) {
            for (i in 0 until GameSettings.variant.pointCount) {
                val circle = Image(main.assets.gutiPack.findRegion("circle_trim"))
                circle.setSize(20f, 20f)
                circle.setAlign(Align.center)
                // Eight per row, 35 apart, with rows 30 apart going down. For example, i = 9 gives
                // (142, 16).
                circle.setPosition(107 + i % 8 * 35f, 46f - i / 8 * 30f)
                circle.color = main.assets.playerColours.get(main.prefs.getPlayerColor(playerType))
                circleIcons.add(circle)
                addActor(circle)
            }
        }

        statusLabel = Label("USER", main.assets.labelStyle)
        statusLabel.setPosition(if (main.prefs.theme == 0) 50f else 75f, height / 2f - 2f, Align.center)
        statusLabel.setColor(main.assets.foreColour)
        addActor(statusLabel)

        statusLabel.setAlignment(Align.center)

        // Tokens sit at the same spots as the circles and are added after them. They are scaled
        // 0.8 in the background colour, so each covers its circle's middle and leaves a coloured
        // ring. Hiding a token reveals the whole circle.
        if (main.prefs.theme == 0) {
            for (i in 0 until GameSettings.variant.pointCount) {
                val token: Image = Image(main.assets.gutiPack.findRegion("circle_trim"))
                token.setSize(20f, 20f)
                token.setOrigin(Align.center)
                token.setPosition(107 + i % 8 * 35f, 46f - i / 8 * 30f)
                token.setScale(0.8f)
                token.color = main.assets.boardColours.get(main.prefs.ambience)
                tokenIcons.add(token)
                addActor(token)
            }
        }

        // Starts as fully transparent black. It is added after the score icons but before the
        // arrow, so it covers everything except the arrow.
        overlay = Image(main.assets.backgroundTexture)
        overlay.setSize(width, height)
        overlay.setColor(Color(0f, 0f, 0f, 0f))
        addActor(overlay)

        arrowIcon.setOrigin(Align.center)
        arrowIcon.setScale(0.25f)
        animateArrow()
        addActor(arrowIcon)
        arrowIcon.setColor(main.assets.playerColours.get(main.prefs.getPlayerColor(playerType)))
        // Replaces the foreColour set earlier, so the label ends up in the player colour.
        statusLabel.setColor(main.assets.playerColours.get(main.prefs.getPlayerColor(playerType)))
    }

    /**
     * The margin is taken from the panel returned by findOpponent. In theme 1 it is the piece count
     * minus that panel's piecesLost, so 16 pieces and 5 lost read "WON BY 11 GUTI". In theme 0 it
     * is that panel's visible tokens.
     */
    private fun onGameWon() {
        val winner = main.gameScreen.findOpponent(this)
        main.gameScreen.resultDialog.updateResult(
            GameSettings.mode == GameMode.VS_COMPUTER,
            GameSettings.activePlayer == PlayerType.FIRST,
            winner.statusText.replace("\n", " ") + " WON BY " + (if (main.prefs.theme == 1) GameSettings.variant.pointCount - winner.piecesLost else winner.tokenIcons.filter { tokenIcon -> tokenIcon.isVisible }.size) + " GUTI"
        )
        main.gameScreen.showResultDialog()
        main.soundManager.playSound(SoundEffect.WIN)
    }

    /**
     * The second player's arrow sits above the panel, rotated 180. The first player's sits below
     * it. Each starts 30 units outside the edge plus a further 10.
     */
    fun animateArrow() {
        if (playerType != PlayerType.FIRST) {
            arrowIcon.rotation = 180f
            arrowIcon.setPosition(45f, height + 30, Align.center)
            arrowIcon.moveBy(0f, 10f)
            arrowIcon.addAction(
                Actions.forever(
                    Actions.sequence(
                        Actions.moveBy(
                            0f, -20f, 0.5f, Interpolation.sineIn
                        ), Actions.moveBy(0f, 20f, 0.5f, Interpolation.sineOut)
                    )
                )
            )
        } else {
            arrowIcon.rotation = 0f
            arrowIcon.setPosition(45f, -30f, Align.center)
            arrowIcon.moveBy(0f, -10f)
            arrowIcon.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0f, 20f, 0.5f, Interpolation.sineIn),
                Actions.moveBy(0f, -20f, 0.5f, Interpolation.sineOut)
            )))
        }
    }

    /**
     * Removes every action on the arrow, so it stays wherever it was when stopped.
     */
    fun stopArrow() {
        arrowIcon.clearActions()
    }

    fun refreshStatus() {
        when (main.prefs.theme) {
            // No number is shown here because the tokens already display the score.
            0 -> statusLabel.setText(statusText)
            1 -> statusLabel.setText("$statusText : $piecesLost")
        }
    }

    /**
     * Called once per captured piece of this player. Theme 0 hides the next token and ends the game
     * when none are visible. Theme 1 counts the piece and ends the game at the piece count.
     */
    fun onPieceCaptured() {
        when (main.prefs.theme) {
            0 -> {
                // Tokens are hidden in order, so the hidden count is the index of the next visible one.
                tokenIcons[tokenIcons.asSequence().filter { tokenIcons -> !tokenIcons.isVisible }.count()].isVisible = false

                if (tokenIcons.none { tokenIcons -> tokenIcons.isVisible }) {
                    onGameWon()
                }
            }
            1 -> {
                piecesLost++
                refreshStatus()

                if (piecesLost == GameSettings.variant.pointCount) {
                    onGameWon()
                }
            }
        }
    }
}
