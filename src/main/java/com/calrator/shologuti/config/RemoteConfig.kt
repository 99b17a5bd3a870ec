/*
 * Parses config.json into a global property, force-update info and cross-promotion details, then
 * marks itself loaded. load must run before getXPromoProducts, because xPromoDetails is lateinit
 * and reading it earlier throws. isXPromoAvailable checks the loaded flag and returns false until
 * load has finished.
 */
package com.calrator.shologuti.config

import app.config.AdType
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.config.xpromo.XPromoDetails
import com.calrator.shologuti.config.xpromo.XPromoProduct

class RemoteConfig(main: GameApp) {
    private lateinit var xPromoDetails: XPromoDetails
    private lateinit var forceUpdate: ForceUpdateInfo
    private lateinit var globalProperty: GlobalProperty
    private var loaded : Boolean = false

    private val game: GameApp = main
    private val configFileName = "config.json"
    fun getXPromoProducts() : List<XPromoProduct> {
        return xPromoDetails.getPendingProducts()
    }

    /**
     * True only when the config is loaded, native ads are enabled in GameConfig, and xPromoDetails
     * reports activation for level. level defaults to 0.
     */
    fun isXPromoAvailable(level : Int = 0) : Boolean {
        if (!loaded) return false
        if(!GameConfig.isAdTypeEnabled(AdType.NATIVE)) return false
        return xPromoDetails.isActivatedAt(level)
    }

    fun load() {
        val parser = JsonReader()
        // A locally stored config takes precedence over the bundled one
        var configFile = Gdx.files.local(configFileName)
        if (!configFile.exists())
            configFile = Gdx.files.internal(configFileName)

        val jsonValue: JsonValue = parser.parse(configFile)

        globalProperty = GlobalProperty(jsonValue.get("globalProperty"))
        forceUpdate = ForceUpdateInfo(jsonValue.get("forceUpdate"))
        xPromoDetails = XPromoDetails(jsonValue.get("xPromoDetails"))

        // Must run before loadTextures, because loadTextures skips products that this call marks
        // as installed.
        xPromoDetails.checkInstalled(game)
        xPromoDetails.loadTextures()

        // Set last, so an exception anywhere above leaves loaded false.
        loaded = true
    }
}
