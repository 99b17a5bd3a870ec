/*
 * Keeps the game's settings and play counters in one libGDX Preferences store, named from
 * GameConfig.GAME_NAME_ID.packageName. Every property setter writes its value under a fixed key
 * and flushes the store at once, and only then updates the backing field. Reads therefore come
 * from memory, while each assignment costs a write to storage. The init block runs after all
 * property initializers and assigns every property from storage through those same setters, so the
 * defaults given there are the effective ones and startup flushes once per property.
 * getPlayerColor maps a PlayerType to one of the two stored colours.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.calrator.shologuti.game.PlayerType
import java.util.UUID

class GamePreferences(private val main: GameApp) {
    /**
     * Declared before the properties and the init block because every setter writes through it,
     * including the setters that init calls.
     */
    private val preferences: Preferences = Gdx.app.getPreferences("com." + GameConfig.GAME_NAME_ID.packageName + ".shologuti")

    /**
     * Several storage keys differ from their property names, such as isATTPopupRequested,
     * secondPColor and gamePlayed. Changing a key string leaves the value saved under the old key
     * unread.
     */
    var identifier : String = ""
        set(identifierValue) {
            preferences.putString("identifier", identifierValue)
            preferences.flush()
            field = identifierValue
        }

    var age = 0
        set(age) {
            preferences.putInteger("age", age)
            preferences.flush()
            field = age
        }

    var attPopupRequested = false
        set(attPopRequested) {
            preferences.putBoolean("isATTPopupRequested", attPopRequested)
            preferences.flush()
            field = attPopRequested
        }

    var sound = true
        set(sound) {
            preferences.putBoolean("sound", sound)
            preferences.flush()
            field = sound
        }

    var noAdsEnabled = false
        set(noAdsEnabled) {
            preferences.putBoolean("noAdsEnabled", noAdsEnabled)
            preferences.flush()
            field = noAdsEnabled
        }

    var secondPlayerColor = 0
        set(secondPlayerColor) {
            preferences.putInteger("secondPColor", secondPlayerColor)
            preferences.flush()
            field = secondPlayerColor
        }

    var theme = 1
        set(theme) {
            preferences.putInteger("theme", theme)
            preferences.flush()
            field = theme
        }

    var ambience = 0
        set(ambience) {
            preferences.putInteger("ambience", ambience)
            preferences.flush()
            field = ambience
        }

    var connectionColor = 0
        set(connectionColor) {
            preferences.putInteger("connColor", connectionColor)
            preferences.flush()
            field = connectionColor
        }

    var firstPlayerColor = 0
        set(firstPlayerColor) {
            preferences.putInteger("firstPColor", firstPlayerColor)
            preferences.flush()
            field = firstPlayerColor
        }

    var gamesPlayed = 0
        set(gamesPlayed) {
            preferences.putInteger("gamePlayed", gamesPlayed)
            preferences.flush()
            field = gamesPlayed
        }

    var gamesWon = 0
        set(gamesWon) {
            preferences.putInteger("gameWon", gamesWon)
            preferences.flush()
            field = gamesWon
        }

    var gameMode = 0
        set(gameMode) {
            preferences.putInteger("gameMode", gameMode)
            preferences.flush()
            field = gameMode
        }

    var gradient = true
        set(gradient) {
            preferences.putBoolean("gradient", gradient)
            preferences.flush()
            field = gradient
        }

    var consent = false
        set(consent) {
            preferences.putBoolean("consent", consent)
            preferences.flush()
            field = consent
        }

    /**
     * Only FIRST and SECOND have stored colours, and any other PlayerType returns 0.
     */
    fun getPlayerColor(playerIndex: PlayerType): Int {
        when (playerIndex) {
            PlayerType.FIRST -> return firstPlayerColor
            PlayerType.SECOND -> return secondPlayerColor
            else -> {}
        }
        return 0
    }

    init {
        // On first launch no identifier is stored, so a fresh UUID is generated and the setter
        // persists it. Later launches read that same value back.
        identifier = preferences.getString("identifier", UUID.randomUUID().toString())
        age = preferences.getInteger("age", 0)
        attPopupRequested = preferences.getBoolean("isATTPopupRequested", false)
        sound = preferences.getBoolean("sound", true)
        noAdsEnabled = preferences.getBoolean("noAdsEnabled", false)
        // These defaults, not the property initializers, decide fresh-install values. Theme starts
        // at 0 here although its field is initialised to 1, and gradient below starts false
        // although its field says true.
        theme = preferences.getInteger("theme", 0)
        ambience = preferences.getInteger("ambience", 0)
        gameMode = preferences.getInteger("gameMode", 0)
        consent = preferences.getBoolean("consent", false)
        gamesPlayed = preferences.getInteger("gamePlayed", 0)
        gamesWon = preferences.getInteger("gameWon", 0)
        // A fresh install gives the first player colour 5 and the second player colour 8.
        firstPlayerColor = preferences.getInteger("firstPColor", 5)
        secondPlayerColor = preferences.getInteger("secondPColor", 8)
        gradient = preferences.getBoolean("gradient", false)
        connectionColor = preferences.getInteger("connColor", 0)
    }
}
