package com.calrator.shologuti.n

import c.b.a.w.a.e_2
import c.b.a.w.a.j.a_2

import com.badlogic.gdx.math.f_2
import com.badlogic.gdx.math.g_2
import com.badlogic.gdx.utils.Pool
import com.calrator.shologuti.GameApp

/**
 * Keeps eight particles cycling forever, the n-th first appearing after n seconds. The size
 * defaults to the 480x800 backdrop stage.
 */
class ParticleBurst(private val app: GameApp, width: Float = 480f, height: Float = 800f) : e_2() {
    private val pool: Pool<ParticleImage>
    val main: GameApp
        get() = app
    private var width = width
    private var height = height

    init {
        // The initial capacity of 8 matches the eight live particles.
        pool = object : Pool<ParticleImage>(8) {
            override fun newObject(): ParticleImage {
                return ParticleImage(if (g_2.m()) app.assets.particleRegion else app.assets.secondParticleRegion)
            }
        }
        repeat(8) {
            spawnParticle(it.toFloat())
        }
    }

    private fun spawnParticle(delay: Float) {
        val angle = g_2.i(360f)
        val targetX = x + g_2.e(angle) * 100f
        val targetY = y + g_2.o(angle) * 100f

        val image = pool.obtain()
        // Keeps a 100-unit margin on every side. At 480 wide, x falls between 100 and 380.
        image.setPosition(g_2.j(100f, width - 100f), g_2.j(100f, height - 100f))
        image.rotation = g_2.i(360f)
        // Once the animation is done the particle goes back to the pool and a new one is spawned
        image.addAction(a_2.A(
                a_2.d(delay),
                a_2.o(
                        a_2.z(a_2.w(0.4f, 0.4f, 3f, f_2.y), a_2.d(1.5f), a_2.w(0f, 0f, 3f, f_2.z)),
                        a_2.x(a_2.k(targetX, targetY, 7.5f))
                ),
                a_2.t(Runnable {
                    pool.free(image)
                    // The same delay is passed on, so each particle keeps its own stagger.
                    spawnParticle(delay)
                }),
                a_2.p()
        ))
        addActor(image)
    }

    /**
     * These fields are kept in step because spawnParticle reads them for the spawn area.
     */
    override fun setSize(newWidth: Float, newHeight: Float) {
        super.setSize(newWidth, newHeight)
        width = newWidth
        height = newHeight
    }
}
