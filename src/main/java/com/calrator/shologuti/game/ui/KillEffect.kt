/*
 * Shows a blinking image the size of a dot, centred on it, and records whether a kill happened and
 * on which dot. kill sets both the flag and killDot; reading killDot before kill throws because it
 * is lateinit.
 */
package com.calrator.shologuti.game.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class KillEffect(texture: TextureRegion, dot: Dot) : Image(texture) {

    private var killed: Boolean = false
    lateinit var killDot: Dot

    init {

        setSize(dot.width, dot.height)
        setOrigin(Align.center)
        setPosition(dot.centerX, dot.centerY, Align.center)

        // Fades out over one second, back in over one second, repeating until the action is
        // removed.
        addAction(Actions.forever(
            Actions.sequence(
                Actions.fadeOut(1f),
                Actions.fadeIn(1f),
            )
        ))

        setTouchable(Touchable.disabled)
    }

    fun kill(dot: Dot) {
        killed = true
        killDot = dot
    }

    val centerX: Float
        get() = x + width / 2

    val centerY: Float
        get() = y + height / 2

    /**
     * Throws if the actor hit at the image's centre is not a Dot.
     */
    val dot: Dot
        get() = parent.hit(centerX, centerY, true) as Dot

    fun isKilled(): Boolean {
        return killed
    }
}
