/*
 * Paints a full-screen two-colour vertical gradient and then a scene2d stage on top, which can
 * hold a particle layer. The gradient's colour pair comes from main.prefs.ambience, read at
 * construction and again in updateGradient. The gradient and the stage share the app's batch and
 * the stage camera. Call initParticles before relying on particles; resize only touches them once
 * particlesActive is set.
 */
package com.calrator.shologuti.backdrop

import com.badlogic.gdx.scenes.scene2d.Stage

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.shologuti.GameApp

class GameBackdrop(private val main: GameApp) {
    private val gradient: GradientImage
    private val gradientColors: List<Color>
    private val stage: Stage
    /**
     * Set only by initParticles, so particlesActive guards every later use.
     */
    private lateinit var particles: ParticleBurst
    private var particlesActive: Boolean = false

    init {
        gradient = GradientImage(TextureRegion(main.assets.backgroundTexture))
        // Two gradient colors per theme
        gradientColors = listOf(
                Color.valueOf("#007364"), Color.valueOf("#001b2e"),
                Color.valueOf("#fdab83"), Color.valueOf("#75103c"),
                Color.valueOf("#049bdf"), Color.valueOf("#9f0d67"),
                Color.valueOf("#bba540"), Color.valueOf("#04272d"),
                Color.valueOf("#74ebd5"), Color.valueOf("#ACB6E5"),
                Color.valueOf("#bfe9ff"), Color.valueOf("#ff6e7f"),
                Color.valueOf("#E4E5E6"), Color.valueOf("#00416A"),
                Color.valueOf("#F7F8F8"), Color.valueOf("#ACBB78"),
                Color.valueOf("#fbc7d4"), Color.valueOf("#9796f0")
        )

        // Ambience n picks entries 2n (top) and 2n+1 (bottom); for example, ambience 2 gives
        // #049bdf over #9f0d67. The 18 entries allow ambience 0 to 8.
        gradient.setGradient(gradientColors[main.prefs.ambience * 2], gradientColors[main.prefs.ambience * 2 + 1], false)
        // The world is at least 480 by 800 and extends along one axis to fit the screen's aspect
        // ratio.
        stage = Stage(ExtendViewport(480f, 800f), main.assets.batch)
    }

    fun initParticles() {
        particles = ParticleBurst(main)
        stage.addActor(particles)
        particles.setSize(stage.width, stage.height)

        particlesActive = true
    }

    fun draw() {
        with(main.assets.batch) {
            // The gradient uses the stage camera so it lines up with the stage. The batch must be
            // ended before stage.draw, which begins the batch again.
            setProjectionMatrix(stage.camera.combined)
            begin()
            gradient.draw(this)
            end()
        }

        stage.apply { act(); draw() }
    }

    fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        // Must follow the viewport update so stage.width and stage.height hold the new world size.
        gradient.setSize(stage.width, stage.height)

        if (particlesActive) {
            particles.setSize(stage.width, stage.height)
        }
    }

    /**
     * Call after ambience changes; it uses the same colour lookup as the constructor.
     */
    fun updateGradient() {
        gradient.setGradient(gradientColors[main.prefs.ambience * 2], gradientColors[main.prefs.ambience * 2 + 1], false)
    }
}
