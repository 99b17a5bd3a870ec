/*
 * Each instance starts a fresh GameApp on the desktop-game thread and waits for Gdx.app to point
 * at the new application. On the render thread it then installs a logger and a Gdx.net that record
 * into log and opened; anything logged or opened before that runnable runs is not recorded. Test
 * code reaches the game only through onRenderThread, which posts to the game loop. Every wait
 * calls checkAlive, so a crashed or ended game fails the test instead of hanging it.
 */
package com.calrator.shologuti

import com.badlogic.gdx.ApplicationLogger
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Net
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.calrator.shologuti.desktop.DesktopLauncher
import com.calrator.shologuti.desktop.DesktopServices
import java.nio.file.Files as NioFiles
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.fail

/**
 * Runs GameApp with the desktop start's PlatformServices on a real LWJGL3 window (under
 * xvfb-run), with its own empty preferences. Tests reach the game on its render thread and drive
 * it with input events. It records what the game logs (log) and the links it asks to open
 * (opened), which are not opened.
 */
class DesktopGame(prepare: DesktopGame.() -> Unit = {}) : AutoCloseable {
    val services = DesktopServices()
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val opened: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val game: GameApp
    private val failure = AtomicReference<Throwable>()
    private val thread: Thread

    init {
        // prepare runs first, while game and thread are still unset; it may touch services, log
        // and opened.
        prepare()
        game = GameApp(services)
        val config = DesktopLauncher.configuration().apply {
            setPreferencesConfig(NioFiles.createTempDirectory("prefs").toString(), Files.FileType.Absolute)
        }
        // Gdx.app is static and may still hold an earlier test's application, so the wait below
        // looks for a different one.
        val previous = Gdx.app
        thread = Thread({
            try {
                // The constructor sets Gdx.app and then runs the game loop on this thread,
                // returning only when the game exits.
                Lwjgl3Application(game, config)
            } catch (t: Throwable) {
                failure.set(t)
            }
        }, "desktop-game")
        thread.start()
        while (Gdx.app == null || Gdx.app === previous) {
            checkAlive()
            Thread.sleep(20)
        }
        onRenderThread {
            val logger = Gdx.app.applicationLogger
            Gdx.app.applicationLogger = object : ApplicationLogger by logger {
                override fun log(tag: String, message: String) {
                    log += "[$tag] $message"
                    logger.log(tag, message)
                }
            }
            Gdx.net = object : Net by Gdx.net {
                // add always returns true, so the game sees every open succeed while nothing is
                // opened.
                override fun openURI(URI: String): Boolean = opened.add(URI)
            }
        }
    }

    /** Runs block on the render thread between frames and returns its result. */
    fun <T> onRenderThread(block: () -> T): T {
        // When called from the render thread, block runs at once, since posting it and waiting
        // would leave that thread waiting on itself.
        if (Thread.currentThread() === thread) return block()
        val result = AtomicReference<Result<T>>()
        val done = CountDownLatch(1)
        Gdx.app.postRunnable {
            result.set(runCatching(block))
            done.countDown()
        }
        // Waiting in 50 ms slices lets checkAlive end the wait if the game dies before the
        // runnable runs.
        while (!done.await(50, TimeUnit.MILLISECONDS)) checkAlive()
        return result.get().getOrThrow()
    }

    /** Waits for condition, checked on the render thread when the game runs. */
    fun waitUntil(seconds: Double = 20.0, condition: () -> Boolean) {
        // The default 20.0 seconds becomes 20,000,000,000 ns. The condition is checked before the
        // deadline, so a true result on the last poll still passes.
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (true) {
            checkAlive()
            if (onRenderThread(condition)) return
            if (System.nanoTime() > end) fail("timed out waiting")
            Thread.sleep(50)
        }
    }

    /** Waits until the given screen shows and has laid out a frame. */
    fun waitForScreen(screen: () -> Any?) {
        // Any exception from screen(), such as a property read before the game has set it, counts
        // as not yet.
        waitUntil { runCatching { game.screen === screen() }.getOrDefault(false) }
        frames(2)
    }

    fun frames(count: Int) {
        val start = onRenderThread { Gdx.graphics.frameId }
        waitUntil { Gdx.graphics.frameId >= start + count }
    }

    /** The stage that receives input: the current screen's. */
    fun stage(): Stage = Gdx.input.inputProcessor as Stage

    /** A touch down and up at (x, y) in the actor's own coordinates, by default its centre. */
    fun tap(actor: Actor, x: Float = actor.width / 2, y: Float = actor.height / 2) = onRenderThread {
        // Converts local to stage to screen coordinates, since the input processor takes screen
        // coordinates, as real touches do.
        val point = actor.stage.stageToScreenCoordinates(actor.localToStageCoordinates(Vector2(x, y)))
        val input = Gdx.input.inputProcessor
        input.touchDown(point.x.toInt(), point.y.toInt(), 0, Input.Buttons.LEFT)
        input.touchUp(point.x.toInt(), point.y.toInt(), 0, Input.Buttons.LEFT)
    }

    fun tapButton(text: String) = tap(onRenderThread { button(text) })

    // isVisible is the button's own flag, so a visible button inside a hidden parent still
    // matches; throws if nothing matches.
    fun button(text: String): TextButton = actors<TextButton>().first { it.text.toString() == text && it.isVisible }

    fun key(keycode: Int) = onRenderThread {
        Gdx.input.inputProcessor.keyDown(keycode)
        Gdx.input.inputProcessor.keyUp(keycode)
    }

    inline fun <reified T : Actor> actors(): List<T> = onRenderThread { collect(stage().root).filterIsInstance<T>() }

    fun collect(actor: Actor): List<Actor> =
        listOf(actor) + if (actor is Group) actor.children.flatMap { collect(it) } else emptyList()

    val running: Boolean get() = thread.isAlive

    companion object {
        /**
         * A display connection of its own for the whole run: without one, the X server under
         * xvfb-run resets whenever a game closes its window, and the next game may not connect.
         */
        private val display = java.awt.Toolkit.getDefaultToolkit().screenSize
    }

    private fun checkAlive() {
        // The stored failure is checked first, so its cause is attached rather than only the fact
        // that the thread ended.
        failure.get()?.let { throw AssertionError("the game stopped", it) }
        if (!running) throw AssertionError("the game has ended")
    }

    override fun close() {
        if (thread.isAlive) {
            Gdx.app.postRunnable { Gdx.app.exit() }
            // Waits at most 20 s; if the thread is still alive by then, close returns anyway.
            thread.join(20000)
        }
    }
}
