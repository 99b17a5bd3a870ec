/*
 * Maps each PlatformServices call onto libGDX: messages become Gdx.app log lines under the tag
 * Desktop, page requests go through Gdx.net.openURI, and ad, sound and support calls return at
 * once. Every method reads Gdx.app or Gdx.net when it is called, so it needs a running
 * application, and replacing Gdx.net redirects every open. storeLinks is rebuilt on each read,
 * always with storeInstalled false, so rate, share and more-games calls all get the store's web
 * pages.
 */
package com.calrator.shologuti.desktop

import app.config.NativeAdSize
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.PurchaseManager
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.PlatformServices
import com.calrator.shologuti.billing.StandInPurchaseManager
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.tracking.TrackingStatus
import com.common.app.SocialLink
import common.core.app.DebugUtils

/**
 * The desktop side of the platform: logs go to the application log, there are no ads and no
 * consent form, and store and social pages open in the browser.
 */
class DesktopServices : PlatformServices {
    override val storage: PurchaseManager = StandInPurchaseManager("desktop")

    /** The store's web links: a desktop has no store app. */
    private val storeLinks
        get() = DebugUtils.createStoreLinks(GameConfig.platformStore, GameConfig.GAME_NAME_ID, false, PACKAGE_NAME)

    /**
     * The pairs are joined with commas after the event name, so an event with no pairs logs the
     * name and a trailing space.
     */
    override fun logEvent(event: String, pair: Array<String>) = log(event + " " + pair.joinToString())

    override fun openMoreGamesPage() {
        Gdx.net.openURI(storeLinks.moreGamesUrl())
    }

    override fun showSupport() {}

    override fun sendFeedbackEmail(emailID: String) {
        Gdx.net.openURI("mailto:$emailID")
    }

    override fun openSocialLink(socialID: SocialLink) {
        Gdx.net.openURI(socialID.fallbackUrl())
    }

    override fun openRatePage() {
        Gdx.net.openURI(storeLinks.rateUrl())
    }

    override fun setSoundOn(on: Boolean) {}

    override fun logException(exception: Throwable) = Gdx.app.error(TAG, exception.message, exception)

    override fun setUserId(id: String) = log("userId $id")

    override fun setUserProperty(key: String, value: String) = log("$key = $value")

    override fun logDebug(log: String) = log(log)

    /**
     * Logs the web game page rather than opening anything.
     */
    override fun shareGameLink() = log("share " + storeLinks.shareUrl())

    override fun setBannerVisible(bannerShown: Boolean) {}

    /**
     * There is no form, so switchScreen runs at once and formOpenCallback is never called.
     */
    override fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit) = switchScreen()

    override fun showNativeAd(show: Boolean, adSize: NativeAdSize) {}

    override fun showInterstitialAd() {}

    override fun initializeAds(userAge: Int) {}

    override fun isAppInstalled(packageName: String) = false

    override fun isNativeAdShowing(adSize: NativeAdSize) = false

    override fun reportLevelWin(variant: BoardType, playMode: GameMode, win: PlayerType) =
        log("level won $variant $playMode $win")

    override fun reportLevelStart(variant: BoardType, playMode: GameMode) = log("level $variant $playMode")

    override fun logMessage(msg: String) = log(msg)

    override fun getTrackingStatus() = TrackingStatus.NOT_REQUIRED

    private fun log(message: String) = Gdx.app.log(TAG, message)

    companion object {
        private const val TAG = "Desktop"
        private const val PACKAGE_NAME = "com.calrator.shologuti"
    }
}
