/*
 * Draws a square ad icon as up to three stacked layers: a background, an optional picture handed
 * in through show, and a frame on top. It starts hidden and shakes forever by rotating about its
 * centre, and a click passes the icon itself to the callback given in the constructor. The owner
 * calls show with a texture region to reveal it and hide to clear it, and each ShowListener in
 * listeners is told on every show.
 */
package com.calrator.shologuti.nativeads

import app.listeners.ShowListener
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.calrator.shologuti.GameApp

class NativeAdIcon(
    private val main: GameApp,
    private val clicked: (nativeAdIcon: NativeAdIcon) -> Unit,
    var nativeIconType: NativeAdType,
    private val size: Float
) : Actor() {
    /**
     * Set true by show together with secondLayer and false by hide; draw reads the lateinit
     * secondLayer only while this is true.
     */
    private var secondLayerShown = false
    private lateinit var secondLayer: TextureRegion

    private val background: TextureRegion = main.assets.legalPack.findRegion("native_ad_bg")
    private val frame: TextureRegion = main.assets.legalPack.findRegion("native_ad_frame")

    private val listeners = ArrayList<ShowListener>()

    init {
        setSize(size, size)
        // A centred origin makes the shake and the 0.85 picture scale pivot on the middle of the
        // icon.
        setOrigin(size / 2f, size / 2f)

        // After each 3-second pause it turns +15, -30, +30, -30, +15 degrees, which sums to zero,
        // so every 0.4-second shake ends at the starting angle.
        addAction(Actions.forever(
            Actions.sequence(
            Actions.delay(3f),
                Actions.rotateBy(15f, 0.05f),
                Actions.rotateBy(-30f, 0.1f),
                Actions.rotateBy(30f, 0.1f),
                Actions.rotateBy(-30f, 0.1f),
                Actions.rotateBy(15f, 0.05f)
            )
        ))

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                clicked(this@NativeAdIcon)
                super.clicked(event, x, y)
            }
        })

        // Stays hidden until show supplies a picture.
        isVisible = false
    }

    fun hide() {
        secondLayerShown = false
        isVisible = false
    }

    fun show(textureRegion: TextureRegion) {
        secondLayerShown = true
        isVisible = true
        secondLayer = textureRegion

        listeners.forEach { listener -> listener.onShow() }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // All three layers share the actor colour, with alpha faded by the parent's alpha.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha)
        batch.draw(
            background,
            x,
            y,
            originX,
            originY,
            width,
            height,
            scaleX,
            scaleY,
            rotation
        )

        if (secondLayerShown) {
            // Scaled to 85% about the centre, so on a 64-pixel icon the picture is 54.4 pixels,
            // inset inside the frame.
            batch.draw(
                secondLayer,
                x,
                y,
                originX,
                originY,
                width,
                height,
                scaleX * 0.85f,
                scaleY * 0.85f,
                rotation
            )
        }

        // Drawn last so the frame covers the picture's edges.
        batch.draw(
            frame,
            x,
            y,
            originX,
            originY,
            width,
            height,
            scaleX,
            scaleY,
            rotation
        )
    }
}
