/*
 * Declares the platform operations the shared game code calls, covering analytics, links, sharing,
 * ads, consent, purchases and level reporting. Each platform supplies one implementation, which
 * GameApp receives at construction.
 */
package com.calrator.shologuti

import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.tracking.TrackingStatus
import com.common.app.SocialLink as SocialId
import app.config.NativeAdSize
import com.badlogic.gdx.pay.PurchaseManager

/**
 * Platform-specific operations the shared game code needs. GameApp forwards its calls here, adding
 * the no-ads check for some of them.
 */
interface PlatformServices {

    /**
     * GameApp passes its vararg strings here as an array.
     */
    fun logEvent(event: String, pair: Array<String>)

    fun openMoreGamesPage()

    fun showSupport()

    fun sendFeedbackEmail(emailID: String)

    fun openSocialLink(socialID: SocialId)

    fun openRatePage()

    fun setSoundOn(on: Boolean)

    fun logException(exception: Throwable)

    fun setUserId(id: String)

    fun setUserProperty(key: String, value: String)

    fun logDebug(log: String)

    fun shareGameLink()

    /**
     * A gdx-pay purchase manager, which GameApp wraps in its PurchaseHandler.
     */
    val storage: PurchaseManager

    fun setBannerVisible(bannerShown: Boolean)

    fun showConsentForm(switchScreen: () -> Unit,
                                formOpenCallback: () -> Unit)

    fun showNativeAd(show: Boolean, adSize: NativeAdSize)

    fun showInterstitialAd()

    /**
     * Receives the user's age as an integer.
     */
    fun initializeAds(userAge: Int)

    fun isAppInstalled(packageName: String): Boolean

    fun isNativeAdShowing(adSize: NativeAdSize): Boolean

    fun reportLevelWin(variant: BoardType, playMode: GameMode, win: PlayerType)

    fun reportLevelStart(variant: BoardType, playMode: GameMode)

    fun logMessage(msg: String)

    /**
     * May return null.
     */
    fun getTrackingStatus(): TrackingStatus?
}
