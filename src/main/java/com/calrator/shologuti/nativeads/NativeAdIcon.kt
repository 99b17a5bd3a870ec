package com.calrator.shologuti.nativeads

import app.listeners.ShowListener
import c.b.a.w.a.b_2
import c.b.a.w.a.f_2
import c.b.a.w.a.j.a_2
import c.b.a.w.a.k.e_2
import com.badlogic.gdx.graphics.g2d.l
import com.calrator.shologuti.GameApp

/**
 * Drawn in three layers: background, then an optional second layer, then the frame. It starts
 * hidden until show supplies a texture.
 */
class NativeAdIcon(
    private val main: GameApp,
    private val clicked: (nativeAdIcon: NativeAdIcon) -> Unit,
    var nativeIconType: NativeAdType,
    private val size: Float
) : b_2() {
    private var secondLayerShown = false
    /**
     * draw reads this only while secondLayerShown is true, and show sets both together.
     */
    private lateinit var secondLayer: l

    private val background: l = main.assets.legalAtlas.findRegion("native_ad_bg")
    private val frame: l = main.assets.legalAtlas.findRegion("native_ad_frame")

    private val listeners = ArrayList<ShowListener>()

    init {
        setSize(size, size)
        // A centred origin makes the rotation actions pivot around the icon's middle.
        setOrigin(size / 2f, size / 2f)

        addAction(a_2.j(
            a_2.B(
            a_2.d(3f),
                a_2.r(15f, 0.05f),
                a_2.r(-30f, 0.1f),
                a_2.r(30f, 0.1f),
                a_2.r(-30f, 0.1f),
                a_2.r(15f, 0.05f)
            )
        ))

        addListener(object : e_2() {
            override fun clicked(event: f_2, x: Float, y: Float) {
                // The manager's callback runs before the default click handling.
                clicked(this@NativeAdIcon)
                super.clicked(event, x, y)
            }
        })

        isVisible = false
    }

    fun hide() {
        secondLayerShown = false
        isVisible = false
    }

    fun show(textureRegion: l) {
        secondLayerShown = true
        isVisible = true
        secondLayer = textureRegion

        listeners.forEach { listener -> listener.onShow() }
    }

    override fun draw(batch: com.badlogic.gdx.graphics.g2d.a_2, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        val c = color
        batch.w(c.J, c.K, c.L, c.M * parentAlpha)
        batch.k(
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

        // Drawn at 85% scale so the image stays inside the frame drawn over it.
        if (secondLayerShown) {
            batch.k(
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

        batch.k(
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

    companion object {}
}
