package com.calrator.shologuti.ads

import android.widget.RelativeLayout
import app.config.NativeAdSize

/**
 * Readiness is queried per NativeAdSize, so callers pass the size they gave to loadAd.
 */
interface AdController {
    fun setAdPosition(adPosition: Int)
    fun loadAd(showAds: Boolean, size: NativeAdSize)
    fun showAd()
    fun isAdReady(size: NativeAdSize): Boolean
    fun destroy()
    fun attachToLayout(relativeLayout: RelativeLayout)
    fun setMuted(mute: Boolean)
    fun pause()
    fun resume()
    fun start()
    fun stop()
}
