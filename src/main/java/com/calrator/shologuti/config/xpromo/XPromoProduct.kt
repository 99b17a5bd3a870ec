/*
 * Holds one promoted app's title, image file name, redirect URL and package name read from JSON,
 * plus installed state and a texture assigned later.
 */
package com.calrator.shologuti.config.xpromo

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.JsonValue

class XPromoProduct(jsonValue: JsonValue) {
    /**
     * True when the app's package is installed, as set by XPromoDetails.checkInstalled.
     */
    var loaded: Boolean = false

    val title = jsonValue.get("title").asString()
    val imageLocal = jsonValue.get("imageLocal").asString()
    val redirectUrl = jsonValue.get("redirectURL").asString()
    val packageName = jsonValue.get("packageName").asString()

    /**
     * Assigned only for products not installed. Reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var texture : Texture
}
