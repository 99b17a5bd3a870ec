/*
 * Keeps one shared CheatManager that owns a CHEAT button and a CheatScreen. Clicking the button
 * plays a click sound and switches the game to that screen. The companion creates the instance
 * lazily with double-checked locking. Whichever of its two factories runs first fixes the instance
 * that every later call returns, and getOrCreate is the one that fills in the game, screen and
 * button.
 */
package com.calrator.shologuti.cheat

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect

class CheatManager private constructor() {
    lateinit var game: GameApp
    lateinit var cheatScreen: CheatScreen
    lateinit var textButton: TextButton

    /**
     * Delegates to the no-arg constructor, then fills the lateinit fields. The CheatScreen is
     * built with its top panel shown.
     */
    private constructor(main: GameApp) : this() {
        game = main
        cheatScreen = CheatScreen(main, true)
        textButton = TextButton("CHEAT", main.assets.skin)
        textButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                main.setScreen(cheatScreen)
                super.clicked(event, x, y)
            }
        })
    }

    companion object {
        /**
         * Volatile, so a thread reading instance outside the lock sees a fully published
         * reference.
         */
        @Volatile
        private var instance : CheatManager? = null

        // Creates the instance without a game when none exists yet
        fun getInstance(): CheatManager {
            // Reads the field once into a local, so the null check and the return use the same
            // value.
            var cheatManager : CheatManager? = instance
            if (cheatManager == null) {
                synchronized(this) {
                    // Checks again inside the lock, because another thread may have set instance
                    // after the first check.
                    cheatManager = instance
                    if(cheatManager == null) {
                        cheatManager = CheatManager()
                        instance = cheatManager
                    }
                }
            }
            return cheatManager!!
        }

        /**
         * main is used only when no instance exists yet. Otherwise the existing instance is
         * returned unchanged and main is ignored.
         */
        fun getOrCreate(main: GameApp): CheatManager {
            var cheatManager : CheatManager? = instance
            if (cheatManager == null) {
                synchronized(this) {
                    cheatManager = instance
                    if(cheatManager == null) {
                        cheatManager = CheatManager(main)
                        instance = cheatManager
                    }
                }
            }
            return cheatManager!!
        }
    }
}
