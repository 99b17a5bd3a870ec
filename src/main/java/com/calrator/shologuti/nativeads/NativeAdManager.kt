/*
 * Creates ad icons, decides for each whether it shows a Google native ad image or an in-house
 * cross-promotion product, and gives each icon the matching texture. Every icon made by
 * createAdIcon is kept in icons; in-house icons get a random product texture at once, while Google
 * icons get one only when loadTexture finds the icon file in local storage and loads it on the
 * render thread through postRunnable. A click opens the product or the native ad, then resetIcons
 * hides all icons of that type and, for Google, disposes the texture and deletes the file. With no
 * products left, in-house icons fall back to the Google type.
 */
package com.calrator.shologuti.nativeads

import common.core.app.AnalyticsEvent
import app.config.AdType
import app.config.NativeAdSize
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.config.xpromo.XPromoProduct

class NativeAdManager(
    private val main: GameApp,
) {
    /**
     * Texture for Google icons; it is valid only while textureReady is true, and that flag guards
     * each dispose.
     */
    private lateinit var texture: Texture
    private lateinit var product: XPromoProduct
    private var textureReady = false

    private val icons = arrayListOf<NativeAdIcon>()

    /**
     * Only changes the type, without hiding or redrawing; the loadTexture call that follows
     * supplies the new picture.
     */
    private fun revertToGoogleIcons() {
        icons.filter { icon ->
            icon.nativeIconType != NativeAdType.GOOGLE_NATIVE
        }.forEach { icon ->
            icon.nativeIconType = NativeAdType.GOOGLE_NATIVE
        }
    }

    private fun createIconOfType(type: NativeAdType, size: Float): NativeAdIcon {
        val newIcon = NativeAdIcon(
            main = main,
            clicked = ::clicked,
            nativeIconType = type,
            size = size,
        )

        icons.add(newIcon)

        // Google icons are not loaded here, so they stay hidden until loadTexture is called for
        // that type.
        if (type == NativeAdType.IN_HOUSE) {
            loadTexture(type)
        }

        return newIcon
    }

    private fun applyTexture(texture: Texture, type: NativeAdType) {
        // Each matching icon gets its own TextureRegion over the same texture, so disposing the
        // texture touches all of them.
        icons.filter { icon ->
            icon.nativeIconType == type
        }.forEach { icon ->
            icon.show(TextureRegion(texture))
        }
    }

    fun clicked(nativeAdIcon: NativeAdIcon) {
        main.soundManager.playSound(SoundEffect.CLICK_SOUND)

        when (nativeAdIcon.nativeIconType) {
            NativeAdType.IN_HOUSE -> {
                main.logNamedEvent(AnalyticsEvent.IN_HOUSE_AD_CLICKED,
                    "product", product.title
                )
                Gdx.net.openURI(product.redirectUrl)
                product.loaded = true
            }
            NativeAdType.GOOGLE_NATIVE -> {
                main.showNativeAd(true, NativeAdSize.MEDIUM)
            }
        }

        // Hides every icon of the clicked type, not only the one that was clicked.
        resetIcons(nativeAdIcon.nativeIconType)

        // If no products remain, the clicked icon becomes a Google icon and stays hidden until a
        // Google texture loads.
        if (nativeAdIcon.nativeIconType ==  NativeAdType.IN_HOUSE && !main.remoteConfig.isXPromoAvailable()) {
            nativeAdIcon.nativeIconType = NativeAdType.GOOGLE_NATIVE
            loadTexture(NativeAdType.GOOGLE_NATIVE)
        }
    }

    /**
     * With no products the icon is always Google, and on desktop it is always in-house. Otherwise
     * it is in-house only when MathUtils.random(10) is below 2 and nativeEnabled is set.
     */
    fun createAdIcon(size: Float = 64f): NativeAdIcon {
        // MathUtils.random(10) returns 0 to 10 inclusive, so below 2 matches 2 of 11 values, about
        // 18% of non-desktop icons.
        return when {
            !main.remoteConfig.isXPromoAvailable() -> createIconOfType(NativeAdType.GOOGLE_NATIVE, size)
            Gdx.app.type == Application.ApplicationType.Desktop -> createIconOfType(NativeAdType.IN_HOUSE, size)
            (MathUtils.random(10) < 2 && GameConfig.nativeEnabled) -> createIconOfType(NativeAdType.IN_HOUSE, size)
            else -> createIconOfType(NativeAdType.GOOGLE_NATIVE, size)
        }
    }

    fun hideAll() {
        icons.forEach { it.hide() }
    }

    fun resetIcons(nativeIconType: NativeAdType) {
        icons.filter { icon ->
            icon.nativeIconType == nativeIconType
        }.forEach { icon ->
            icon.hide()
        }

        if (nativeIconType == NativeAdType.GOOGLE_NATIVE) {
            try {
                if (textureReady) texture.dispose()
                // Clearing the flag stops a later load or reset from disposing the same texture
                // twice.
                textureReady = false
                val file = Gdx.files.local("nativeAdsFolder/nativeAdIcon.png")
                if (file.exists()) file.delete()
            } catch (exception: SecurityException) {
                main.logException(exception)
                if (!GameConfig.isLive) exception.printStackTrace()
            }
        }
    }

    fun loadTexture(nativeIconType: NativeAdType) {
        // With native ads disabled no icon ever receives a texture, since show is reached only
        // through applyTexture.
        if (!GameConfig.isAdTypeEnabled(AdType.NATIVE)) return

        when (nativeIconType) {
            NativeAdType.GOOGLE_NATIVE -> {
                // Texture creation needs the GL context, so it runs on the render thread; if the
                // file is absent nothing changes and the icons stay hidden.
                Gdx.app.postRunnable {
                    val iconFile = Gdx.files.local("nativeAdsFolder/nativeAdIcon.png")

                    if (iconFile.exists()) {
                        // Frees the previous texture before replacing it, so repeated loads do not
                        // keep old GPU memory.
                        if (textureReady) texture.dispose()
                        texture = Texture(iconFile)
                        textureReady = true
                        applyTexture(texture, nativeIconType)
                    }
                }
            }
            NativeAdType.IN_HOUSE -> {
                if (main.remoteConfig.isXPromoAvailable()) {
                    // A fresh random product on each load, shared by all in-house icons; clicked
                    // reads this product's title and link.
                    product = main.remoteConfig.getXPromoProducts().random()
                    applyTexture(product.texture, nativeIconType)
                } else {
                    // With no products, in-house icons turn into Google icons and loading repeats
                    // for the Google type.
                    revertToGoogleIcons()
                    loadTexture(NativeAdType.GOOGLE_NATIVE)
                }
            }
        }
    }
}
