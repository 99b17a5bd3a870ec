/*
 * Draws a straight image between two dots and registers itself in both dots' lines lists, which is
 * how a Dot finds its neighbours through getOtherDot and connects. Length and angle come from the
 * dots' current centres, so both dots must already be sized and placed when the line is built.
 * direction is a plain number that Dot compares to find lines running the same way; it stays 0
 * until assigned.
 */
package com.calrator.shologuti.game.ui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.calrator.shologuti.GameApp

class DotLine(
    private val main: GameApp,
    private val firstDot: Dot,
    private val secondDot: Dot,
) : Image(main.assets.gutiPack.findRegion("laser")) {

    private val glow = TextureRegion(main.assets.gutiPack.findRegion("blur_circle"))

    var direction: Int = 0

    init {
        val lineHeight = 10f

        // Width starts at zero and is set from the dot distance below; the origin sits at the left
        // middle so rotation pivots on the first dot's centre.
        setSize(0f, lineHeight)
        setOrigin(0f, lineHeight / 2)

        setWidth(Vector2.dst(firstDot.centerX, firstDot.centerY, secondDot.centerX, secondDot.centerY))

        // Angle in degrees from first to second dot; a second dot 50 right and 50 up gives 45.
        setRotation(MathUtils.atan2(secondDot.centerY - firstDot.centerY, secondDot.centerX - firstDot.centerX) * MathUtils.radiansToDegrees)

        // Shifting down by half the height centres the strip on the first dot's centre.
        setPosition(firstDot.centerX, firstDot.centerY - lineHeight / 2)

        setTouchable(Touchable.disabled)

        firstDot.lines.add(this)
        secondDot.lines.add(this)
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Glow at the start of the line
        batch?.draw(
            glow,
            x + originX - (MathUtils.cosDeg(rotation) * originX) - originY,
            y - (MathUtils.sinDeg(rotation) * originX),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation - 180
        )

        // Glow at the end of the line
        batch?.draw(
            glow,
            x + originX + (MathUtils.cosDeg(rotation) * (width - originX)) - height/2,
            y + (MathUtils.sinDeg(rotation) * (width - originX)),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation
        )
    }

    fun connects(dot: Dot): Boolean {
        return (firstDot == dot || secondDot == dot)
    }

    /**
     * Any dot other than firstDot, even one not on this line, yields firstDot.
     */
    fun getOtherDot(dot: Dot): Dot {
        return if (dot == firstDot) {
            secondDot
        } else {
            firstDot
        }
    }
}
