package com.calrator.shologuti.ads

import android.widget.RelativeLayout
import app.config.NativeAdSize

/**
 * Readiness is queried per NativeAdSize, so callers pass the size they gave to
 * setNativeAdVisible.
 */
interface AdController {
    fun initializeAds(userAge: Int)
    fun setNativeAdVisible(showAds: Boolean, size: NativeAdSize)
    fun showInterstitial()
    fun isNativeAdShowing(size: NativeAdSize): Boolean
    fun destroy()
    fun attachToLayout(relativeLayout: RelativeLayout)
    fun setBannerVisible(bannerShown: Boolean)
    fun pause()
    fun resume()
    fun start()
    fun stop()
}
