/*
 * Draws a flat bar, a grey strip across the full width with a green fill whose width is width
 * times progress.
 */
package com.calrator.shologuti.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor

class ProgressBar(private val texture: Texture) : Actor() {
    private val backgroundColor = Color.valueOf("#cccccc")
    private val fillColor = Color.valueOf("#009783")
    private var progress: Float = 0f

    init {
        setSize(300f, 4f)
        setPosition(100f, 100f)
    }

    fun setProgress(value: Float) {
        // Moves progress one tenth of the way toward value per call: from 0 toward 1 it reads 0.1,
        // then 0.19.
        progress = Interpolation.linear.apply(progress, value, 0.1f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Draw the background
        batch.setColor(backgroundColor)
        batch.draw(texture, x, y, width, height)

        // Draw the fill
        batch.setColor(fillColor)
        batch.draw(texture, x, y, width * progress, height)
    }
}
