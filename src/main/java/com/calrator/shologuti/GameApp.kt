/*
 * Starts the game, builds the shared resources and screens, and passes platform requests such as
 * analytics, sharing, ads and purchases on to a PlatformServices implementation. create builds
 * preferences, assets, sound and backdrop, then walks the startup gates before the loading screen.
 * setupScreens later builds the menu, settings, game and about screens and shows the menu. It
 * needs assets.onAssetsLoaded to have run first, because setTextColour reads the skin. The banner,
 * native and interstitial ad calls consult prefs.noAdsEnabled, while acceptConsent goes straight
 * to the platform to hide the banner.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.calrator.shologuti.backdrop.GameBackdrop
import com.calrator.shologuti.cheat.CheatManager
import com.calrator.shologuti.consent.AgeVerifyScreen
import com.calrator.shologuti.consent.ConsentScreen
import com.calrator.shologuti.consent.PrivacyPolicyScreen
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.nativeads.NativeAdManager
import com.calrator.shologuti.nativeads.NativeAdType
import com.calrator.shologuti.config.RemoteConfig
import com.calrator.shologuti.screens.AboutScreen
import com.calrator.shologuti.screens.GameScreen
import com.calrator.shologuti.screens.IntroScreen
import com.calrator.shologuti.screens.PlayMenuScreen
import com.calrator.shologuti.screens.SettingsScreen
import com.calrator.shologuti.store.PurchaseHandler
import com.calrator.shologuti.tracking.TrackingStatus
import common.core.app.AnalyticsEvent
import com.common.app.SocialLink as SocialId
import app.config.AdType
import app.config.NativeAdSize

/**
 * libGDX Game entry point. Most public methods delegate to platformServices; the ad methods first
 * check prefs.noAdsEnabled.
 */
class GameApp(private val platformServices: PlatformServices) : Game() {
    /**
     * These lateinit screens are assigned only in setupScreens, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameScreen: GameScreen
    lateinit var homeScreen: PlayMenuScreen
    lateinit var settingsScreen: SettingsScreen
    lateinit var aboutScreen: AboutScreen
    private lateinit var loadingScreen: IntroScreen
    lateinit var assets: GameAssets
    lateinit var prefs: GamePreferences
    lateinit var soundManager: SoundPlayer
    lateinit var background: GameBackdrop
    /**
     * These three are built when GameApp is constructed, before create runs, so their constructors
     * see a GameApp whose lateinit fields are still unset.
     */
    val remoteConfig = RemoteConfig(this)
    val nativeAdManager = NativeAdManager(this)
    /**
     * Wraps the platform's purchase manager; its initialize call happens only on first run, in
     * setupScreens.
     */
    val storage = PurchaseHandler(platformServices.storage)

    /**
     * Order matters here. prefs exists before onRemoveAds runs. assets exists before SoundPlayer,
     * which takes its assetManager. loadingScreen exists before showNextStartScreen, which may show
     * it.
     */
    override fun create() {
        GameConfig.initialize(this)
        prefs = GamePreferences(this)
        GameConfig.onRemoveAds(this)
        assets = GameAssets()
        soundManager = SoundPlayer(prefs, assets.assetManager)
        background = GameBackdrop(this)
        loadingScreen = IntroScreen(this)
        showNextStartScreen()
        // Catching the Android back key keeps the system from handling the press itself.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
    }

    /**
     * Only the assets are released here; the screens and backdrop are not disposed by this method.
     */
    override fun dispose() {
        assets.dispose()
    }

    /**
     * The vararg parameter is spread into a new array because the platform interface takes
     * Array<String> rather than a vararg.
     */
    fun logEvent(event: String, vararg pair: String) {
        platformServices.logEvent(event, arrayOf(*pair))
    }

    /**
     * The enum constant's name becomes the event string, so renaming a constant changes the event
     * logged.
     */
    fun logNamedEvent(event: AnalyticsEvent, vararg pair: String) =
        this.logEvent(event.name, *pair)

    fun openMoreGamesPage() {
        platformServices.openMoreGamesPage()
    }

    fun showSupport() {
        platformServices.showSupport()
    }

    fun sendFeedbackEmail(emailID: String) {
        platformServices.sendFeedbackEmail(emailID)
    }

    fun openSocialLink(socialID: SocialId) {
        platformServices.openSocialLink(socialID)
    }

    fun openRatePage() {
        platformServices.openRatePage()
    }

    /**
     * Stores consent, then hides the banner and all native ads and disables the native ad
     * type.
     */
    fun acceptConsent() {
        prefs.consent = true
        platformServices.setBannerVisible(false)
        nativeAdManager.hideAll()
        GameConfig.disableAdType(AdType.NATIVE)
    }

    fun exitApp() {
        Gdx.app.exit()
    }

    fun setSoundOn(on: Boolean) {
        platformServices.setSoundOn(on)
    }

    fun logException(exception: Throwable) {
        platformServices.logException(exception)
    }

    fun setUserProperty(key: String, value: String) {
        platformServices.setUserProperty(key, value)
    }

    fun logDebug(log: String) {
        platformServices.logDebug(log)
    }

    fun setUserId() {
        // The identifier comes from preferences, so it stays the same across sessions as long as
        // the stored value does.
        val userId = prefs.identifier
        platformServices.setUserId(userId)
    }

    /**
     * Called after loading rather than from create, because setTextColour writes to assets.skin,
     * which exists only once assets.onAssetsLoaded has run.
     */
    fun setupScreens() {
        logDebug("initScreen_started")
        // The cheat manager is created only on desktop, matching the hasCheat user property set in
        // setAnalyticsProperties.
        if (GameConfig.isDesktop) CheatManager.getOrCreate(this)
        if (GameConfig.nativeEnabled) remoteConfig.load()
        background.initParticles()
        assets.setTextColour(prefs.ambience)
        assets.pickPlayerColour(prefs.firstPlayerColor, prefs.secondPlayerColor)
        homeScreen = PlayMenuScreen(this)
        settingsScreen = SettingsScreen(this, true)
        gameScreen = GameScreen(this, true)
        aboutScreen = AboutScreen(this, true)
        // The home screen is shown before the first-run purchase setup below, so that setup never
        // delays the menu appearing.
        setScreen(homeScreen)
        if (GameConfig.isFirstRun) storage.initialize(this)
        logDebug("initScreen_completed")
    }

    /**
     * Every property value is sent as a string; the boolean desktop flag and the store id are
     * converted with toString.
     */
    fun setAnalyticsProperties() {
        setUserProperty("productVer", GameConfig.gameVersion)
        setUserProperty("locale", GameConfig.localeId)
        setUserProperty("countryCode", GameConfig.countryCode)
        setUserProperty("language", GameConfig.languageCode)
        setUserProperty("hasCheat", GameConfig.isDesktop.toString())
        setUserProperty("storeId", GameConfig.platformStore.toString())
        setUserProperty("buildVariant", GameConfig.environment.getValue())
    }

    fun shareGameLink() {
        platformServices.shareGameLink()
    }

    /**
     * With no-ads on, both showing and hiding requests are dropped, which is why acceptConsent
     * hides the banner through platformServices directly.
     */
    fun setBannerVisible(bannerShown: Boolean) {
        if (!prefs.noAdsEnabled)
            platformServices.setBannerVisible(bannerShown)

    }

    fun showConsentForm(switchScreen: () -> Unit,
                                formOpenCallback: () -> Unit) {
        platformServices.showConsentForm(switchScreen, formOpenCallback)
    }

    fun showNativeAd(show: Boolean, adSize: NativeAdSize) {
        // Returning early skips the platform call and the icon reset.
        if (prefs.noAdsEnabled) return
        platformServices.showNativeAd(show, adSize)
        // Icons are reset only when showing, not when hiding.
        if (show) nativeAdManager.resetIcons(NativeAdType.GOOGLE_NATIVE)
    }

    /**
     * The in-house native ad texture is reloaded on every resume.
     */
    override fun resume() {
        super.resume()
        nativeAdManager.loadTexture(NativeAdType.IN_HOUSE)
    }

    fun showInterstitialAd() {
        if (prefs.noAdsEnabled) return
        platformServices.showInterstitialAd()
    }

    fun initializeAds(userAge: Int) {
        platformServices.initializeAds(userAge)
    }

    fun isAppInstalled(packageName: String): Boolean {
        return platformServices.isAppInstalled(packageName)
    }

    fun isNativeAdShowing(adSize: NativeAdSize): Boolean {
        return platformServices.isNativeAdShowing(adSize)
    }

    fun reportLevelWin(variant: BoardType, playMode: GameMode, win: PlayerType) {
        platformServices.reportLevelWin(variant, playMode, win)
    }

    fun reportLevelStart(variant: BoardType, playMode: GameMode) {
        platformServices.reportLevelStart(variant, playMode)
    }

    fun logMessage(msg: String) {
        platformServices.logMessage(msg)
    }

    fun getTrackingStatus(): TrackingStatus? = platformServices.getTrackingStatus()

    /**
     * Runs the startup gates in order: age check, consent, privacy policy, then the loading
     * screen. Each gate screen gets showNextStartScreen back as its callback, so the remaining
     * checks run again when it finishes. Each condition must turn false once its screen is done, or
     * that screen is shown again.
     */
    private fun showNextStartScreen() {
        // If the age check is still required, only the age screen is shown; the later gates wait
        // until its callback calls back in here.
        if (GameConfig.isAgeCheckRequired(prefs)) {
            setScreen(AgeVerifyScreen(this, ::showNextStartScreen))
            return
        }

        if (GameConfig.isConsentRequired()) {
            // postRunnable defers building and showing the consent screen to the next frame on the
            // render thread, so this call returns before that screen exists.
            Gdx.app.postRunnable {
                val consentScreen = ConsentScreen(this, ::showNextStartScreen)
                setScreen(consentScreen)
            }
            return
        }
        if (GameConfig.isPrivacyPolicyRequired(prefs)) {
            setScreen(PrivacyPolicyScreen(this, ::showNextStartScreen))
            return
        }
        // Reached only when all three checks report false, for example on a launch after every
        // gate has been completed.
        setScreen(loadingScreen)
    }
}
