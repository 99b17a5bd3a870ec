/*
 * Each constant holds the store app's package and four format patterns, each with one %s.
 * DebugUtils.createStoreLinks fills the game patterns with a package name and the developer
 * patterns with the encoded developer name. It takes the app pair when the store app is installed
 * and the web pair otherwise. packageName() is null for APP_STORE, so callers need a null check
 * before using it.
 */
package com.common.app

/**
 * The stores the game is sold in. Each link pattern takes an app's package name, or for the
 * developer pages the developer's name: the app patterns open the store's own app, the web
 * patterns a browser.
 */
enum class PlatformStore(
    private val storePackage: String?,
    val appPage: String,
    val webPage: String,
    val appDeveloperPage: String,
    val webDeveloperPage: String
) {
    /**
     * The app patterns use the store's own URI scheme; the web patterns are HTTPS pages.
     */
    PLAY_STORE(
        "com.android.vending",
        "market://details?id=%s", "https://play.google.com/store/apps/details?id=%s",
        "market://search?q=pub:%s", "https://play.google.com/store/apps/developer?id=%s"
    ),
    AMAZON(
        "com.amazon.venezia",
        "amzn://apps/android?p=%s", "https://www.amazon.com/gp/mas/dl/android?p=%s",
        "amzn://apps/android?s=%s", "https://www.amazon.com/gp/mas/dl/android?s=%s"
    ),
    SAMSUNG(
        "com.sec.android.app.samsungapps",
        "samsungapps://ProductDetail/%s", "https://galaxystore.samsung.com/detail/%s",
        "samsungapps://SellerDetail/%s", "https://galaxystore.samsung.com/sellerDetail/%s"
    ),
    APP_STORE(
        null,
        "itms-apps://apps.apple.com/app/%s", "https://apps.apple.com/app/%s",
        "itms-apps://apps.apple.com/developer/%s", "https://apps.apple.com/developer/%s"
    );

    /** The package of the store's Android app; the App Store has none. */
    fun packageName(): String? = storePackage
}
