/*
 * Lists the store products, each with a display title, a price, a product id, an offer type, and
 * visible and purchased flags that code changes at run time. INVALID stands for ids that match no
 * product.
 */
package com.calrator.shologuti.store

import com.badlogic.gdx.pay.OfferType

enum class InAppItem(
        val title: String,
        var price: String,
        val productId: String,
        var visible: Boolean,
        val type: OfferType,
        var purchased: Boolean) {

REMOVE_ADS("REMOVE ADS", "150", "com.calrator.shologuti.removeads", false, OfferType.ENTITLEMENT, false), INVALID("INVALID", "150", "com.calrator", false, OfferType.ENTITLEMENT, false)
}
