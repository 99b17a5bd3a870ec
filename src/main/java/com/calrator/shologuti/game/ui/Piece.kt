/*
 * A player's disc image, tinted with the colour the preferences assign to its playerType and
 * centred on its own origin so scale pulses grow evenly. The active flag is what Dot.hasPiece
 * tests, so an inactive piece counts as an empty point. dot finds the Dot beneath the piece's
 * centre.
 */
package com.calrator.shologuti.game.ui

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.game.PlayerType

class Piece(
    main: GameApp,
    val playerType: PlayerType,
) : Image(main.assets.gutiPack.findRegion("guti")) {

    private val size = 45f
    private var active: Boolean = true

    init {
        setSize(size, size)
        setAlign(Align.center)
        setOrigin(Align.center)
        setColor(main.assets.playerColours.get(main.prefs.getPlayerColor(playerType)))
        // Untouchable, so touchable-only hit tests such as the one in dot skip this piece and
        // reach the Dot under it.
        setTouchable(Touchable.disabled)
    }

    private val centerX: Float
        get() = x + width / 2

    private val centerY: Float
        get() = y + height / 2

    /**
     * Grows by 0.25 scale over 0.25 seconds and shrinks back, forever.
     */
    fun pulse() {
        addAction(Actions.forever(
            Actions.sequence(
                Actions.scaleBy(0.25f, 0.25f, 0.25f),
                Actions.scaleBy(-0.25f, -0.25f, 0.25f)
            )
        ))
    }

    val dot: Dot
        get() {
            return parent.hit(centerX, centerY, true) as Dot
        }

    fun isActive(): Boolean {
        return active
    }

    /**
     * A stronger pulse: grows by 0.75 over 0.5 seconds, then back, forever.
     */
    fun pulseSelected() {
        addAction(Actions.forever(
            Actions.sequence(
                Actions.scaleBy(0.75f, 0.75f, 0.5f),
                Actions.scaleBy(-0.75f, -0.75f, 0.5f)
            )
        ))
    }

    fun setActive(status: Boolean) {
        active = status
    }
}
