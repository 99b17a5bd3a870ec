/*
 * Hosts the libGDX game inside an Android activity and implements PlatformServices by forwarding
 * calls to helpers built in onCreate: an analytics tracker, a link launcher, a consent manager and
 * an ad controller. Start, resume, pause, stop and destroy callbacks are relayed to the ad
 * controller. A companion flag shared by all instances records whether the activity is between
 * onResume and onPause. Crash-reporting calls go straight to Firebase Crashlytics, not through the
 * tracker.
 */
package com.calrator.shologuti

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Toast
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.common.app.PlatformStore
import com.common.app.SocialLink as SocialId
import com.calrator.shologuti.ads.AdController
import com.calrator.shologuti.ads.AdManager
import com.calrator.shologuti.analytics.AnalyticsTracker
import com.calrator.shologuti.consent.ConsentManager
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.samsung.SamsungStorage
import com.calrator.shologuti.tracking.TrackingStatus
import app.config.NativeAdSize
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AndroidLauncher : AndroidApplication(), PlatformServices {

    /**
     * All four lateinit fields are assigned only in onCreate, so a platform call that arrives
     * before onCreate has assigned them throws UninitializedPropertyAccessException.
     */
    private lateinit var analyticsHelper: AnalyticsTracker
    private lateinit var consentManager: ConsentManager
    private lateinit var ad: AdController
    private lateinit var linkLauncher: GameLinkLauncher

    companion object {
        /**
         * It starts false and stays false until the first onResume, so isAppResumed is false
         * during onCreate and onStart.
         */
        private var resumed = false

        val isAppResumed: Boolean
            get() = resumed
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Created first because linkLauncher, consentManager and ad all take it.
        analyticsHelper = AnalyticsTracker(this)

        setContentView(R.layout.android_launcher)
        val config = AndroidApplicationConfiguration()
        // Immersive mode hides the system bars while the game runs.
        config.useImmersiveMode = true

        val layout = findViewById<RelativeLayout>(R.id.game_layout)!!
        val mainApp = GameApp(this)

        // initializeForView returns the game's view instead of making it the content view, so it
        // can be placed inside the inflated layout next to the ads.
        val gameView = initializeForView(mainApp, config)

        // The view spans the full width with a wrapped height, and it is pinned to the bottom and
        // centred horizontally within the relative layout.
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        layout.addView(gameView, params)

        linkLauncher = GameLinkLauncher(this, analyticsHelper)
        // AdManager takes consentManager as an argument, so consentManager has to be built before
        // the ad controller.
        consentManager = ConsentManager(this, analyticsHelper)
        ad = AdManager(this, mainApp, analyticsHelper, consentManager)
        ad.attachToLayout(layout)
    }

    /**
     * The getter builds a new purchase manager on every access instead of caching one. Amazon and
     * Samsung each get their own manager, and any other store falls back to Google billing.
     */
    override val storage: PurchaseManager
        get() = when (GameConfig.platformStore) {
            PlatformStore.AMAZON -> PurchaseManagerAndroidAmazon(this, 0)
            PlatformStore.SAMSUNG -> SamsungStorage(this)
            else -> PurchaseManagerGoogleBilling(this)
        }

    public override fun onDestroy() {
        super.onDestroy()
        // The ad controller is released after the activity's own teardown has run.
        ad.destroy()
    }

    /**
     * Returns a fixed answer on this platform, with no tracking state queried.
     */
    override fun getTrackingStatus(): TrackingStatus = TrackingStatus.NOT_REQUIRED

    override fun showSupport() {}

    override fun showNativeAd(display: Boolean, adSize: NativeAdSize) {
        ad.setNativeAdVisible(display, adSize)
    }

    override fun isNativeAdShowing(adSize: NativeAdSize): Boolean {
        return ad.isNativeAdShowing(adSize)
    }

    override fun initializeAds(userAge: Int) {
        ad.initializeAds(userAge)
    }

    override fun showInterstitialAd() {
        ad.showInterstitial()
    }

    /**
     * The user id, debug lines and custom keys go directly to Crashlytics rather than through the
     * analytics tracker.
     */
    override fun setUserId(identifier: String) {
        FirebaseCrashlytics.getInstance().setUserId(identifier)
    }

    override fun setSoundOn(enabled: Boolean) {}

    override fun logDebug(msg: String) {
        FirebaseCrashlytics.getInstance().log(msg)
    }

    override fun setUserProperty(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    override fun setBannerVisible(bannerShown: Boolean) {
        ad.setBannerVisible(bannerShown)
    }

    override fun openRatePage() {
        linkLauncher.rateGame()
    }

    override fun sendFeedbackEmail(emailID: String) {
        linkLauncher.sendFeedbackEmail(emailID)
    }

    override fun openMoreGamesPage() {
        linkLauncher.openMoreGames()
    }

    override fun shareGameLink() {
        linkLauncher.shareGame()
    }

    override fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit) {
        consentManager.showConsentForm(switchScreen, formOpenCallback)
    }

    override fun isAppInstalled(packageName: String): Boolean {
        // Passes this activity as the context for the package lookup.
        return linkLauncher.isPackageInstalled(packageName, this)
    }

    override fun logException(exception: Throwable) {
        analyticsHelper.logException(exception)
    }

    override fun onPause() {
        super.onPause()
        ad.pause()
        // The flag is cleared only after the ad controller has paused, so isAppResumed turns false
        // once onPause has run.
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        ad.resume()
        // The flag is set only after the ad controller has resumed.
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        ad.start()
    }

    override fun onStop() {
        super.onStop()
        ad.stop()
    }

    override fun reportLevelStart(variant: BoardType, playMode: GameMode) {
        // Parameters are a flat array of alternating keys and values, for example Variant, the
        // board type name, GameMode, the mode name.
        analyticsHelper.logLevelStart(arrayOf("Variant", variant.name, "GameMode", playMode.name))
    }

    override fun reportLevelWin(variant: BoardType, playMode: GameMode, win: PlayerType) {
        // Uses the same key and value layout, with a third pair naming the winning player.
        analyticsHelper.logLevelEnd(arrayOf("Variant", variant.name, "GameMode", playMode.name, "Player_Win", win.name))
    }

    override fun logEvent(event: String, pair: Array<String>) {
        analyticsHelper.logEventWithPairs(event, pair)
    }

    override fun logMessage(msg: String) {
        // A Toast has to be shown on the UI thread, so the call is posted there. The consent
        // manager's activity supplies the context.
        runOnUiThread {
            Toast.makeText(consentManager.activity, msg, Toast.LENGTH_LONG).apply {
                show()
            }
        }
    }

    override fun openSocialLink(socialID: SocialId) {
        linkLauncher.openSocialPage(socialID)
    }
}
