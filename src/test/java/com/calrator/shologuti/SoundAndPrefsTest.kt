/*
 * Checks SoundPlayer and GamePreferences inside a running desktop game. The sound test replaces
 * the AssetManager's Sound loader with one that returns dynamic proxies, and each proxy records
 * its file name whenever play is called. This shows which effects SoundPlayer plays, and when,
 * without real audio. The preferences test writes every field through the game's prefs and builds
 * a fresh GamePreferences, then compares all values. This shows the values persist beyond the
 * object that set them.
 */
package com.calrator.shologuti

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.SoundLoader
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.files.FileHandle
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** SoundPlayer with sounds that record their playing, and preferences read back anew. */
class SoundAndPrefsTest {
    @Test
    fun soundsPlayUnlessSoundIsOff() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        val played = mutableListOf<String>()
        g.onRenderThread {
            val assets = AssetManager()
            // The loader is set before SoundPlayer is built, so every Sound it loads from this
            // manager comes from this loader.
            assets.setLoader(Sound::class.java, object : SynchronousAssetLoader<Sound, SoundLoader.SoundParameter>(InternalFileHandleResolver()) {
                override fun load(manager: AssetManager, fileName: String, file: FileHandle, parameter: SoundLoader.SoundParameter?) =
                    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Sound::class.java)) { _, method, _ ->
                        if (method.name == "play") played += file.nameWithoutExtension()
                        // play returns a long sound id, and returning null where a primitive long
                        // is expected would fail on unboxing, so long-returning methods get 1L and
                        // the rest get null.
                        if (method.returnType == java.lang.Long.TYPE) 1L else null
                    } as Sound

                override fun getDependencies(fileName: String, file: FileHandle, parameter: SoundLoader.SoundParameter?): com.badlogic.gdx.utils.Array<AssetDescriptor<Any>>? = null
            })
            val sounds = SoundPlayer(g.game.prefs, assets)
            // finishLoading blocks until every queued sound has loaded; loadSounds then takes them
            // from the manager.
            assets.finishLoading()
            sounds.loadSounds()

            sounds.playSound(SoundEffect.TOKEN_CUT)
            sounds.playClickSound()
            // With sound off, TOKEN_MOVE and the click are dropped, while force = true still plays
            // WIN. That gives token-cut, click, win.
            g.game.prefs.sound = false
            sounds.playSound(SoundEffect.TOKEN_MOVE)
            sounds.playClickSound()
            sounds.playSound(SoundEffect.WIN, force = true)
        }
        assertEquals(listOf("token-cut", "click", "win"), played)
    }

    @Test
    fun preferencesSurviveANewGamePreferences() = DesktopGame().use { g ->
        g.waitForScreen { g.game.homeScreen }
        val stored = g.onRenderThread {
            with(g.game.prefs) {
                sound = false; theme = 1; ambience = 4; gradient = true; gameMode = 1; connectionColor = 3
                firstPlayerColor = 2; secondPlayerColor = 6; gamesPlayed = 7; gamesWon = 5; age = 30; consent = true
            }
            // Built on the render thread right after the writes, so it must read the values back
            // from storage rather than share state with the old object.
            GamePreferences(g.game)
        }
        val old = g.game.prefs
        // The identifier is compared with the old object's, so a new GamePreferences must reuse
        // the stored identifier rather than create another.
        assertEquals(
            listOf(old.identifier, false, 1, 4, true, 1, 3, 2, 6, 7, 5, 30, true),
            with(stored) { listOf(identifier, sound, theme, ambience, gradient, gameMode, connectionColor, firstPlayerColor, secondPlayerColor, gamesPlayed, gamesWon, age, consent) }
        )
    }
}
