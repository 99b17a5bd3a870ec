/*
 * Plays the game's SoundEffect sounds, honouring the sound preference. Construction queues one
 * .mp3 per SoundEffect with the AssetManager, at sounds/ plus getSoundName(). loadSounds must run
 * after the manager finishes loading, since it fetches each asset in enum order. playSound indexes
 * that list by ordinal, so it relies on loadSounds having run and on the enum order matching the
 * load order.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.MathUtils

class SoundPlayer(private val prefs: GamePreferences, private val assetManager: AssetManager) {
    private val loadedSounds: MutableList<Sound> = ArrayList<Sound>()
    private val soundDescriptors: MutableList<AssetDescriptor<Sound>> = ArrayList<AssetDescriptor<Sound>>()
    private val soundExtension: String
        private get() = ".mp3"
    private val praiseSounds = listOf<SoundEffect>(
        SoundEffect.AWESOME,
        SoundEffect.BRILLIANT,
        SoundEffect.EXCELLENT
    )

    fun loadSounds() {
        for (soundDescriptor in soundDescriptors) {
            loadedSounds.add(assetManager.get(soundDescriptor))
        }
    }

    fun playClickSound() {
        playSound(SoundEffect.CLICK_SOUND)
    }

    fun playPraise() {
        // MathUtils.random(n) includes n, so size - 1 = 2 reaches all three praise sounds.
        playSound(praiseSounds.get(MathUtils.random(praiseSounds.size - 1)))
    }

    fun playSound(
        mySound: SoundEffect,
        force: Boolean = false
    ) {
        // Passing force plays the sound even when the player has turned sound off.
        if (!prefs.sound && !force) {
            return
        }
        loadedSounds.get(mySound.ordinal).play()
    }

    init {
        for (mySound in SoundEffect.values()) {
            val soundDescriptor = AssetDescriptor<Sound>(
                Gdx.files.internal("sounds/" + mySound.getSoundName() + soundExtension),
                Sound::class.java
            )
            assetManager.load(soundDescriptor)
            soundDescriptors.add(soundDescriptor)
        }
    }
}
