/*
 * Holds process-wide game settings as mutable companion fields that other code reads and writes
 * directly. Helper methods combine these fields into yes-or-no answers about age checks, consent,
 * the privacy policy, ad types and tracking. initialize loads the tracking status, may switch
 * interstitials off and detects the desktop backend, so answers read before it runs can differ
 * from answers read after it. onRemoveAds disables ad types in the shared array when the no-ads
 * preference is set.
 */
package com.calrator.shologuti

import app.config.AdType
import app.config.ConsentMode
import app.config.EnvironmentType
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.common.app.config.UserRegion
import com.common.app.GameId
import com.common.app.PlatformStore
import com.calrator.shologuti.tracking.TrackingStatus
import com.calrator.shologuti.store.InAppItem

class GameConfig {
    companion object {
        @JvmField
        var isDesktop = false

        @JvmField
        var bannerEnabled = false

        @JvmField
        var nativeEnabled = false

        @JvmField
        var adsEnabled = false

        @JvmField
        var consentFlowEnabled = false

        @JvmField
        var rewardedEnabled = false

        @JvmField
        var interstitialEnabled = false

        @JvmField
        val GAME_NAME_ID = GameId.FEW_ARGS

        @JvmField
        var platformStore: PlatformStore = PlatformStore.PLAY_STORE

        @JvmField
        var gameName = "Sholo Guti"

        @JvmField
        var gameVersion = "1.0"

        @JvmField
        var languageCode = "en"

        @JvmField
        var countryCode = "US"

        //Combination of languageCode and countryCode
        @JvmField
        var localeId = "en_US"

        /** Default environment used by game.<br></br>Update environment to [EnvironmentType.LIVE] for release */
        @JvmField
        var environment: EnvironmentType = EnvironmentType.TEST

        @JvmField
        var userRegion: UserRegion = UserRegion.UNKNOWN

        @JvmField
        var consentMode: ConsentMode = ConsentMode.CHECK_CONSENT

        @JvmField
        var personalizedAds = false

        //Enabled flag per ad type, indexed by AdType ordinal
        @JvmField
        val adTypeEnabled: Array<Boolean> = arrayOf<Boolean>(true, true, false, true)

        @JvmField
        var trackingStatus: TrackingStatus? = TrackingStatus.NOT_REQUIRED

        @JvmField
        var isFirstRun = true

        fun isAgeCheckRequired(prefs: GamePreferences): Boolean {
            // An age of zero is treated as not yet given. For example, adsEnabled true with age 25
            // returns false, while adsEnabled true with age 0 returns true.
            return adsEnabled && prefs.age == 0
        }

        fun isConsentRequired(): Boolean {
            // The answer needs both the global flag and a CHECK_CONSENT or SHOW_CONSENT mode, so
            // DO_NOT_SHOW always gives false.
            return consentFlowEnabled && consentMode.needsConsent()
        }

        fun isPrivacyPolicyRequired(prefs: GamePreferences): Boolean {
            // interstitialEnabled is forced off by initialize whenever ads or the consent flow are
            // on. After initialize, this returns true only when both are off and consent has not
            // been given.
            return interstitialEnabled && !prefs.consent
        }

        fun disableAdType(adType: AdType) {
            adTypeEnabled[adType.ordinal] = false
        }

        //Set Properties which could be used later
        fun initialize(main: GameApp) {
            main.setAnalyticsProperties()
            loadTrackingStatus(main)

            // Nothing here turns interstitialEnabled back on, so the change lasts for the rest of
            // the process.
            if (adsEnabled || consentFlowEnabled) {
                interstitialEnabled = false
            }

            // isDesktop is only ever set to true here and is never reset.
            if (Gdx.app.type == Application.ApplicationType.Desktop) {
                isDesktop = true
            }
        }

        fun onRemoveAds(main: GameApp) {
            // setUserId runs whether or not no-ads is on. Only the no-ads preference disables
            // banner, interstitial and native ads and marks REMOVE_ADS as purchased, and any other
            // ad type keeps its flag.
            main.setUserId()
            if (main.prefs.noAdsEnabled) {
                //Disable ads which aren't required
                val disableAds = listOf<AdType>(
                    AdType.BANNER, AdType.INTERSTITIAL, AdType.NATIVE
                );

                for (adType in disableAds) {
                    disableAdType(adType);
                }
                InAppItem.REMOVE_ADS.purchased = true
            }
        }

        /** If tracking is denied      */
        fun isTrackingDenied(): Boolean {
            return trackingStatus == TrackingStatus.DENIED
        }

        /** If tracking is undetermined  */
        fun isTrackingUndetermined(): Boolean {
            return trackingStatus == TrackingStatus.NOT_DETERMINED
        }

        fun isAdTypeEnabled(adType: AdType): Boolean {
            // Reads the shared array by ordinal, so it reflects every earlier disableAdType call
            // in the process.
            return adTypeEnabled[adType.ordinal]
        }

        /** If environment is set for Live  */
        val isLive: Boolean
            get() = environment == EnvironmentType.LIVE

        val isLiveTest: Boolean
            get() = environment == EnvironmentType.LIVE_TEST

        fun loadTrackingStatus(main: GameApp) {
            trackingStatus = main.getTrackingStatus()
        }
    }
}
