/*
 * Builds the product list from the ProductList array and reads the LevelToActivate threshold.
 * checkInstalled sets each product's loaded flag to whether its package is installed on the
 * device. After that, loadTextures creates textures only for products that are not installed, and
 * dispose frees exactly that same set. Pending products are therefore those not installed, and
 * only they carry a texture.
 */
package com.calrator.shologuti.config.xpromo

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.JsonValue
import com.calrator.shologuti.GameApp

class XPromoDetails(jsonValue: JsonValue) : Disposable {
    private val assetFolder = "xpromo"
    private val products = ArrayList<XPromoProduct>()

    private val levelToActivate = jsonValue.get("LevelToActivate").asInt()

    init {
        val listIterator = jsonValue.get("ProductList").iterator()
        while (listIterator.hasNext()) {
            val product = listIterator.next()
            products.add(XPromoProduct(product))
        }
    }

    fun checkInstalled(main: GameApp) {
        for(product in products) {
            product.loaded = main.isAppInstalled(product.packageName)
        }
    }

    fun loadTextures() {
        for(product in products) {
            if (!product.loaded) {
                // For an imageLocal of "a.png" this loads "xpromo/a.png".
                product.texture = Texture("$assetFolder/${product.imageLocal}")
                product.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
            }
        }
    }

    override fun dispose() {
        for(product in products) {
            // Uses the same condition as loadTextures, so only textures that were created get
            // disposed.
            if (!product.loaded) product.texture.dispose()
        }
    }

    fun getPendingProducts() : List<XPromoProduct> {
        return products.filter { !it.loaded }
    }

    /**
     * With levelToActivate 5, level 3 gives false. Level 5 gives true if at least one product is
     * not installed, and false if all are installed or the list is empty.
     */
    fun isActivatedAt(level : Int) : Boolean {
        if (level < levelToActivate) return false
        for(product in products) {
            if (!product.loaded) return true
        }
        return false
    }
}
