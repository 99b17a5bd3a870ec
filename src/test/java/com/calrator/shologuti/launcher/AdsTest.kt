/*
 * Runs AndroidLauncher under Robolectric and drives its ad methods the way the game does. It uses
 * LauncherTestBase's launch, idle, banner, analytics and field helpers. initializeAds(age) sets
 * the request configuration immediately, but initialization callbacks, ad loads and banner
 * visibility changes are posted. They therefore take effect only after idle() runs the pending
 * work. The tests check the age-based tags and rating, and the banner's handler-driven visibility.
 * They also check the interstitial's show and reload rules, native templates drawn above the game
 * view, and lifecycle calls reaching the banner, the native ad and the mediation SDK.
 */
package com.calrator.shologuti.launcher

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.config.NativeAdSize
import c.g.d.g0
import com.calrator.shologuti.AndroidLauncher
import com.calrator.shologuti.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ads as the game drives them: age set-up, banner, interstitial, native ad and the activity's lifecycle. */
@RunWith(RobolectricTestRunner::class)
class AdsTest : LauncherTestBase() {

    /**
     * Short aliases for the child-directed tag values that the age tests compare against.
     */
    private val childTrue = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
    private val childFalse = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE

    /**
     * Reaches the interstitial through private fields by reflection: ad, then interstitialUnit,
     * then interstitialAd. Renaming any of them breaks these tests.
     */
    private fun interstitial(activity: AndroidLauncher) =
        activity.field("ad")!!.field("interstitialUnit")!!.field("interstitialAd") as InterstitialAd

    private fun small(activity: AndroidLauncher) = activity.findViewById<TemplateView>(R.id.my_template)!!

    /** The activity's views in the order they are drawn: each before its children, siblings in order. */
    private fun drawOrder(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { drawOrder(view.getChildAt(it)) } else emptyList()

    /** Launched, with the age given and the ad SDK's initialization delivered. */
    private fun launchWithAds(): AndroidLauncher {
        val activity = launch().get()
        // An adult age, followed by idle so the SDK's initialization callback arrives and the
        // units load.
        activity.initializeAds(20)
        idle()
        return activity
    }

    @Test
    fun ageSetsAudienceAndInitializesTheSdkAfterWhichUnitsLoad() {
        val activity = launch().get()

        // Age 10 sets both child tags and a PG rating at once. The units still load only after
        // idle delivers initialization.
        activity.initializeAds(10)

        val config = MobileAds.getRequestConfiguration()
        assertEquals(childTrue, config.tagForChildDirectedTreatment)
        assertEquals(childTrue, config.tagForUnderAgeOfConsent)
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_PG, config.maxAdContentRating)
        assertEquals(1, MobileAds.getInitializeCalls())
        assertFalse(banner(activity).isLoaded)
        assertFalse(interstitial(activity).isLoaded)
        idle()
        assertTrue(banner(activity).isLoaded)
        assertTrue(interstitial(activity).isLoaded)
        // The banner's AdMobAdapter extras must mark the request with coppa "YES", and analytics
        // must record the age.
        val extras = banner(activity).lastAdRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)!!
        assertEquals("YES", extras.getString("coppa"))
        assertEquals("10", analytics("INITIALIZE_ADS").single()["Age"])
    }

    @Test
    fun contentRatingAndChildTagsFollowTheAgeBandEdges() {
        val activity = launch().get()
        // Ages at each band edge: 6 gives G, 7 to 11 PG, 12 to 17 T and 18 MA. Both child tags are
        // true only below 18.
        val bands = listOf(
            6 to RequestConfiguration.MAX_AD_CONTENT_RATING_G,
            7 to RequestConfiguration.MAX_AD_CONTENT_RATING_PG,
            11 to RequestConfiguration.MAX_AD_CONTENT_RATING_PG,
            12 to RequestConfiguration.MAX_AD_CONTENT_RATING_T,
            17 to RequestConfiguration.MAX_AD_CONTENT_RATING_T,
            18 to RequestConfiguration.MAX_AD_CONTENT_RATING_MA
        )
        // All calls go to one activity, so each initializeAds overwrites the previous request
        // configuration.
        for ((age, rating) in bands) {
            activity.initializeAds(age)
            val config = MobileAds.getRequestConfiguration()
            assertEquals("age $age", rating, config.maxAdContentRating)
            assertEquals("age $age", if (age < 18) childTrue else childFalse, config.tagForChildDirectedTreatment)
            assertEquals("age $age", if (age < 18) childTrue else childFalse, config.tagForUnderAgeOfConsent)
        }
    }

    @Test
    fun theSdkIsInitializedOnlyUntilItReportsBack() {
        val activity = launchWithAds()

        // A second call after initialization reported back still updates the configuration (MA for
        // age 30) but does not call initialize again.
        activity.initializeAds(30)
        idle()

        assertEquals(1, MobileAds.getInitializeCalls())
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_MA, MobileAds.getRequestConfiguration().maxAdContentRating)
    }

    @Test
    fun bannerShowsAndHidesThroughTheHandler() {
        val activity = launch().get()
        val banner = banner(activity)

        // Visibility is unchanged until idle runs the posted handler message.
        activity.setBannerVisible(false)
        assertEquals(View.VISIBLE, banner.visibility)
        idle()
        assertEquals(View.GONE, banner.visibility)
        activity.setBannerVisible(true)
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun aLoadedBannerStaysHiddenUntilAskedToShow() {
        val activity = launch().get()
        assertEquals(View.VISIBLE, banner(activity).visibility)

        activity.initializeAds(20)
        idle()

        assertTrue(banner(activity).isLoaded)
        // A banner that loads is hidden until setBannerVisible(true) is called.
        assertEquals(View.GONE, banner(activity).visibility)
    }

    @Test
    fun loadedInterstitialShowsAndTheNextOneLoadsAfterItCloses() {
        val activity = launchWithAds()
        val ad = interstitial(activity)

        // Showing consumes the loaded ad; the reload requested when it closes completes only after
        // idle.
        activity.showInterstitialAd()
        assertEquals(1, ad.showCount)
        assertFalse(ad.isLoaded)
        idle()

        assertTrue(ad.isLoaded)
        assertTrue(analytics("INTERSTITIAL_FAIL_TO_SHOW").isEmpty())
    }

    @Test
    fun interstitialNotLoadedIsLoggedAndReloadedOnlyWhenNoLoadIsUnderWay() {
        val activity = launch().get()
        val ad = interstitial(activity)

        // With no ad loaded and no load running, show starts a load. The second call, made while
        // loading, must reuse the same request. Both failures are logged with their state, Idle
        // then Loading.
        activity.showInterstitialAd()
        val request = ad.lastAdRequest
        assertNotNull(request)
        activity.showInterstitialAd()
        assertSame(request, ad.lastAdRequest)

        assertEquals(listOf("Idle", "Loading"), analytics("INTERSTITIAL_FAIL_TO_SHOW").map { it["InterstitialAdState"] })
        assertEquals(0, ad.showCount)
        idle()
        assertTrue(ad.isLoaded)
    }

    @Test
    fun smallNativeAdShowsAndHidesItsTemplate() {
        val activity = launchWithAds()
        val template = small(activity)
        val drawn = drawOrder(activity.window.decorView)
        // The game's SurfaceView must precede both native views in draw order, so they are drawn
        // above it.
        val gameView = drawn.indexOfFirst { it is SurfaceView }
        val natives = listOf(template, activity.findViewById<View>(R.id.native_ad_placeholder))
        assertTrue("native views drawn above the game view", gameView >= 0 && natives.all { drawn.indexOf(it) > gameView })

        activity.showNativeAd(true, NativeAdSize.SMALL)
        val shown = template.nativeAd!!
        assertEquals(View.VISIBLE, template.visibility)
        assertTrue(activity.isNativeAdShowing(NativeAdSize.SMALL))
        assertFalse(activity.isNativeAdShowing(NativeAdSize.MEDIUM))

        // Hiding hides the template, destroys the shown ad and requests a new one.
        activity.showNativeAd(false, NativeAdSize.SMALL)
        assertEquals(View.GONE, template.visibility)
        assertTrue(shown.isDestroyed)
        assertFalse(activity.isNativeAdShowing(NativeAdSize.SMALL))

        idle() // the next ad, requested on hiding, arrives
        activity.showNativeAd(true, NativeAdSize.SMALL)
        assertNotSame(shown, template.nativeAd)
        assertEquals(View.VISIBLE, template.visibility)
    }

    @Test
    fun mediumNativeAdShowsInThePlaceholderAndItsCloseButtonHidesIt() {
        val activity = launchWithAds()
        val placeholder = activity.findViewById<FrameLayout>(R.id.native_ad_placeholder)!!

        activity.showNativeAd(true, NativeAdSize.MEDIUM)
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertTrue(placeholder.isClickable)
        assertNotNull(activity.findViewById<TemplateView>(R.id.my_template1)!!.nativeAd)
        assertTrue(activity.isNativeAdShowing(NativeAdSize.MEDIUM))

        // The medium layout's close button must hide the placeholder and make it unclickable, so
        // it no longer takes taps.
        activity.findViewById<View>(R.id.close)!!.performClick()
        assertEquals(View.GONE, placeholder.visibility)
        assertFalse(placeholder.isClickable)
        assertFalse(activity.isNativeAdShowing(NativeAdSize.MEDIUM))
    }

    @Test
    fun nativeAdRequestsWithoutALoadedAdShowNothing() {
        val activity = launch().get() // the SDK is not initialized, so nothing has loaded

        activity.showNativeAd(true, NativeAdSize.SMALL)
        idle()

        assertEquals(View.GONE, small(activity).visibility)
        assertFalse(activity.isNativeAdShowing(NativeAdSize.SMALL))
    }

    @Test
    fun pauseResumeAndDestroyReachTheBannerAndTheMediationSdk() {
        val controller = launch()
        val activity = controller.get()
        activity.initializeAds(20)
        idle()
        activity.showNativeAd(true, NativeAdSize.SMALL)
        val native = small(activity).nativeAd!!
        val banner = banner(activity)

        // Pausing must pause the banner, make g0.getPausedActivity() return this activity and
        // clear isAppResumed. Resuming reverses all three.
        controller.pause()
        assertTrue(banner.isPaused)
        assertSame(activity, g0.getPausedActivity())
        assertFalse(AndroidLauncher.isAppResumed)
        controller.resume()
        assertFalse(banner.isPaused)
        assertSame(activity, g0.getResumedActivity())
        assertTrue(AndroidLauncher.isAppResumed)
        // Stopping and destroying the activity must destroy both the banner and the shown native
        // ad.
        controller.pause().stop().destroy()
        assertTrue(banner.isDestroyed)
        assertTrue(native.isDestroyed)
    }
}
