package com.calrator.shologuti.board.view

import c.b.a.w.a.e_2
import c.b.a.w.a.j.a_2
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.f_2
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.d_2
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.screens.GameSettings

/**
 * Panel for one player. In scoreMode 0 the score is shown as rows of circle icons; in scoreMode 1
 * it is a hit count shown in the label.
 */
class PlayerPanel(
    private val main: GameApp,
    private val playerType: PlayerType
) : e_2() {
    private val circleIcons: ArrayList<d_2> = ArrayList()
    private val tokenIcons: ArrayList<d_2> = ArrayList()
    /**
     * Counts finished turns in scoreMode 1. Reaching the variant's piece count wins.
     */
    private var hits: Int = 0

    val arrowIcon: d_2 = d_2(main.assets.gameAtlas.findRegion("arrow"))
    var statusText = ""

    val background: d_2
    val statusLabel: Label
    val overlay: d_2

    init {
        setSize(480f, 80 + 5f)

        background = d_2(main.assets.whitePixel)
        background.setSize(width, height)
        background.setOrigin(Align.center)
        background.color = main.assets.playerColors.get(main.prefs.playerColorIndex(playerType))
        background.color.M = 0.2f

        addActor(background)

        // Inset by 5 on every side, so the player-coloured background shows only as a 5-unit
        // border.
        val innerBackground = d_2(main.assets.whitePixel)
        innerBackground.setSize(width - 10f, height - 10f)
        innerBackground.setOrigin(Align.center)
        innerBackground.color = main.assets.backgroundColors.get(main.prefs.backgroundColorIndex)
        innerBackground.setPosition(5f, 5f)
        addActor(innerBackground)

        if (main.prefs.scoreMode == 0) {
            for (i in 0 until GameSettings.variant.pieceCount) {
                val circle = d_2(main.assets.gameAtlas.findRegion("circle_trim"))
                circle.setSize(20f, 20f)
                circle.b(Align.center)
                // Eight per row, 35 apart, with rows 30 apart going down. For example, i = 9 gives
                // (142, 16).
                circle.setPosition(107 + i % 8 * 35f, 46f - i / 8 * 30f)
                circle.color = main.assets.playerColors.get(main.prefs.playerColorIndex(playerType))
                circleIcons.add(circle)
                addActor(circle)
            }
        }

        statusLabel = Label("USER", main.assets.labelStyle)
        statusLabel.setPosition(if (main.prefs.scoreMode == 0) 50f else 75f, height / 2f - 2f, Align.center)
        statusLabel.setColor(main.assets.textColor)
        addActor(statusLabel)

        statusLabel.setAlignment(Align.center)

        // Tokens sit at the same spots as the circles and are added after them. They are scaled
        // 0.8 in the background colour, so each covers its circle's middle and leaves a coloured
        // ring. Hiding a token reveals the whole circle.
        if (main.prefs.scoreMode == 0) {
            for (i in 0 until GameSettings.variant.pieceCount) {
                val token: d_2 = d_2(main.assets.gameAtlas.findRegion("circle_trim"))
                token.setSize(20f, 20f)
                token.setOrigin(Align.center)
                token.setPosition(107 + i % 8 * 35f, 46f - i / 8 * 30f)
                token.setScale(0.8f)
                token.color = main.assets.backgroundColors.get(main.prefs.backgroundColorIndex)
                tokenIcons.add(token)
                addActor(token)
            }
        }

        // Starts as fully transparent black. It is added after the score icons but before the
        // arrow, so it covers everything except the arrow.
        overlay = d_2(main.assets.whitePixel)
        overlay.setSize(width, height)
        overlay.setColor(Color(0f, 0f, 0f, 0f))
        addActor(overlay)

        arrowIcon.setOrigin(Align.center)
        arrowIcon.setScale(0.25f)
        animateArrow()
        addActor(arrowIcon)
        arrowIcon.setColor(main.assets.playerColors.get(main.prefs.playerColorIndex(playerType)))
        // Replaces the textColor set earlier, so the label ends up in the player colour.
        statusLabel.setColor(main.assets.playerColors.get(main.prefs.playerColorIndex(playerType)))
    }

    /**
     * The margin is taken from the panel returned by findMatchingPlayer. In scoreMode 1 it is the
     * piece count minus that panel's hits, so 16 pieces and 5 hits read "WON BY 11 GUTI". In
     * scoreMode 0 it is that panel's visible tokens.
     */
    private fun onGameWon() {
        val winner = main.gameScreen.findMatchingPlayer(this)
        main.gameScreen.menuDialog.updateResult(
            GameSettings.mode == GameMode.VS_COMPUTER,
            GameSettings.firstPlayer == PlayerType.FIRST,
            winner.statusText.replace("\n", " ") + " WON BY " + (if (main.prefs.scoreMode == 1) GameSettings.variant.pieceCount - winner.hits else winner.tokenIcons.filter { tokenIcon -> tokenIcon.isVisible }.size) + " GUTI"
        )
        main.gameScreen.finishGame()
        main.soundManager.play(SoundEffect.WIN)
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
                a_2.j(
                    a_2.y(
                        a_2.l(
                            0f, -20f, 0.5f, f_2.y
                        ), a_2.l(0f, 20f, 0.5f, f_2.z)
                    )
                )
            )
        } else {
            arrowIcon.rotation = 0f
            arrowIcon.setPosition(45f, -30f, Align.center)
            arrowIcon.moveBy(0f, -10f)
            arrowIcon.addAction(a_2.j(a_2.y(
                a_2.l(0f, 20f, 0.5f, f_2.y),
                a_2.l(0f, -20f, 0.5f, f_2.z)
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
        when (main.prefs.scoreMode) {
            // No number is shown here because the tokens already display the score.
            0 -> statusLabel.h(statusText)
            1 -> statusLabel.h("$statusText : $hits")
        }
    }

    /**
     * Called once per finished turn. Mode 0 hides the next token and wins when none are visible.
     * Mode 1 adds a hit and wins at the piece count.
     */
    fun onTurnFinished() {
        when (main.prefs.scoreMode) {
            0 -> {
                // Tokens are hidden in order, so the hidden count is the index of the next visible one.
                tokenIcons[tokenIcons.asSequence().filter { tokenIcons -> !tokenIcons.isVisible }.count()].isVisible = false

                if (tokenIcons.none { tokenIcons -> tokenIcons.isVisible }) {
                    onGameWon()
                }
            }
            1 -> {
                hits++
                refreshStatus()

                if (hits == GameSettings.variant.pieceCount) {
                    onGameWon()
                }
            }
        }
    }
}
