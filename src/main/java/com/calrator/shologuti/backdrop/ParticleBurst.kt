/*
 * Keeps eight particles cycling in a Group. Each cycle places a pooled image at a random point,
 * grows it, holds it, shrinks it while it drifts, then frees it back to the pool and spawns a
 * replacement. The stored width and height bound where new particles appear, and setSize keeps
 * them current.
 */
package com.calrator.shologuti.backdrop

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Pool
import com.calrator.shologuti.GameApp

class ParticleBurst(private val app: GameApp, width: Float = 480f, height: Float = 800f) : Group() {
    private val pool: Pool<ParticleImage>
    val main: GameApp
        get() = app
    private var width = width
    private var height = height

    init {
        pool = object : Pool<ParticleImage>(8) {
            override fun newObject(): ParticleImage {
                return ParticleImage(if (MathUtils.randomBoolean()) app.assets.bgParticle1 else app.assets.bgParticle2)
            }
        }
        // Delays of 0 to 7 seconds stagger the first appearances.
        repeat(8) {
            spawnParticle(it.toFloat())
        }
    }

    private fun spawnParticle(delay: Float) {
        val angle = MathUtils.random(360f)
        // moveBy adds these values as an offset, so the group's own x and y count toward the drift
        // as well as the 100-unit step at a random angle.
        val targetX = x + MathUtils.cosDeg(angle) * 100f
        val targetY = y + MathUtils.sinDeg(angle) * 100f

        val image = pool.obtain()
        // Keeps a 100-unit margin from each edge. On an 800-high area, y falls between 100 and
        // 700.
        image.setPosition(MathUtils.random(100f, width - 100f), MathUtils.random(100f, height - 100f))
        image.rotation = MathUtils.random(360f)
        // Once the animation is done the particle goes back to the pool and a new one is spawned
        image.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(
                        Actions.sequence(Actions.scaleTo(0.4f, 0.4f, 3f, Interpolation.sineIn), Actions.delay(1.5f), Actions.scaleTo(0f, 0f, 3f, Interpolation.sineOut)),
                        Actions.sequence(Actions.moveBy(targetX, targetY, 7.5f))
                ),
                Actions.run(Runnable {
                    // Each chain starts again with its original delay, so the particle spawned
                    // with delay 5 waits 5 seconds before every cycle. The grow, hold and shrink
                    // steps take 3 + 1.5 + 3 = 7.5 seconds, which matches the move.
                    pool.free(image)
                    spawnParticle(delay)
                }),
                Actions.removeActor()
        ))
        addActor(image)
    }

    /**
     * Only particles spawned afterwards use the new bounds; existing ones keep their positions.
     */
    override fun setSize(newWidth: Float, newHeight: Float) {
        super.setSize(newWidth, newHeight)
        width = newWidth
        height = newHeight
    }
}
