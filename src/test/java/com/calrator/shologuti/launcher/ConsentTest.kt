/*
 * Robolectric tests that start AndroidLauncher with GameConfig.consentFlowEnabled on and check how
 * stored consent status and type become GameConfig.userRegion, consentMode and personalizedAds.
 * They also check whether the consent form opens, what each update, load or dismiss failure logs,
 * and whether banner requests carry the npa extra. Each test seeds state through info().setState
 * or a failNext control, then launches, then reads GameConfig and the analytics events back. The
 * form's answer arrives through a callback posted to the main looper, so checks made after the
 * answer need idle() first.
 */
package com.calrator.shologuti.launcher

import app.config.ConsentMode
import c.e.b.c.b_2
import c.e.b.c.f_2
import com.calrator.shologuti.AndroidLauncher
import com.calrator.shologuti.GameConfig
import com.common.app.config.UserRegion
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The consent flow: status and type to mode and region, the form, its errors, and the ad requests. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest : LauncherTestBase() {

    @Before
    fun enableConsentFlow() {
        // JUnit 4 runs the base class's resetBefore ahead of this method, and resetBefore sets the
        // flag to false, so this assignment is what turns the flow on for every test here.
        GameConfig.consentFlowEnabled = true
    }

    private fun info() = f_2.a(app)

    /** Launched on a device where consent is required (the test's German qualifier): the form is ready. */
    private fun launchWhereConsentIsRequired(): AndroidLauncher {
        val activity = launch().get()
        // Under the de-rDE qualifier the launch must end in SHOW_CONSENT. The tests that end in
        // DO_NOT_SHOW find, through assertFormSkipped, that no form opens.
        assertEquals(ConsentMode.SHOW_CONSENT, GameConfig.consentMode)
        return activity
    }

    /** The game's call shows no form: only switchScreen runs. */
    private fun assertFormSkipped(activity: AndroidLauncher) {
        var opened = false
        var switched = false
        // The first lambda is the switch-screen callback and the second is the form-opened one.
        // Both flags are read straight after the call with no idle(), so only what happens
        // synchronously counts.
        activity.showConsentForm({ switched = true }, { opened = true })
        assertTrue(switched)
        assertFalse(opened)
    }

    @Test
    fun eachStatusAndTypeSetsModeAndRegionAtLaunch() {
        // Each triple is a status, a type and the expected region and mode. For example, status 3
        // with type 1 must give NON_PERSONALIZED and DO_NOT_SHOW, while status 3 with type 0
        // leaves the region UNKNOWN but still stops the form.
        val cases = listOf(
            Triple(0, 0, UserRegion.UNKNOWN to ConsentMode.CHECK_CONSENT),
            Triple(1, 0, UserRegion.PERSONALIZED to ConsentMode.DO_NOT_SHOW),
            Triple(2, 0, UserRegion.UNKNOWN to ConsentMode.CHECK_CONSENT),
            Triple(3, 1, UserRegion.NON_PERSONALIZED to ConsentMode.DO_NOT_SHOW),
            Triple(3, 2, UserRegion.PERSONALIZED to ConsentMode.DO_NOT_SHOW),
            Triple(3, 0, UserRegion.UNKNOWN to ConsentMode.DO_NOT_SHOW)
        )
        for ((status, type, expected) in cases) {
            info().setState(status, type, false)
            // None of the expected modes is SHOW_CONSENT, so every case proves that create() wrote
            // the mode itself rather than keeping the one left by the previous case.
            GameConfig.consentMode = ConsentMode.SHOW_CONSENT
            Robolectric.buildActivity(AndroidLauncher::class.java).create() // the SDK has not answered yet
            assertEquals("status $status type $type", expected, GameConfig.userRegion to GameConfig.consentMode)
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun requiredConsentShowsTheFormAndItsDismissalSwitchesScreen() {
        val activity = launchWhereConsentIsRequired()
        assertEquals(UserRegion.UNKNOWN, GameConfig.userRegion)
        assertFalse("no personalized ads before consent", GameConfig.personalizedAds)
        var opened = 0
        var switched = 0

        // The form counts as opened at once, but switchScreen waits for the dismissal, which b_2.a
        // posts to the main looper. That is why switched stays 0 until idle().
        activity.showConsentForm({ switched++ }, { opened++ })
        assertEquals(1, opened)
        assertEquals(0, switched)
        // The answer is non-personalized because b_2's chosenType starts at TYPE_NON_PERSONALIZED
        // and this test never changes it.
        idle() // the user answers non-personalized and the form closes

        assertEquals(1, switched)
        assertEquals(UserRegion.NON_PERSONALIZED, GameConfig.userRegion)
        assertEquals(ConsentMode.DO_NOT_SHOW, GameConfig.consentMode)
        assertFalse("non-personalized was chosen", GameConfig.personalizedAds) // the form reloaded after the answer

        info().setState(3, 2, true)  // a later launch after a personalized answer
        // The fresh activity reads the status 3, type 2 state set just above, which the launch
        // table maps to PERSONALIZED, and so turns personalizedAds on.
        launch()
        assertTrue(GameConfig.personalizedAds)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun consentIsNotRequiredOnAUsDevice() {
        val activity = launch().get()
        assertEquals(UserRegion.PERSONALIZED to ConsentMode.DO_NOT_SHOW, GameConfig.userRegion to GameConfig.consentMode)
        assertFalse(info().c())
        assertFormSkipped(activity)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun updateAndFormLoadErrorsEndInDoNotShowAndTheFormIsSkipped() {
        // Status 2 maps to CHECK_CONSENT at launch, but the failed update must still end in
        // DO_NOT_SHOW rather than leave the check pending.
        info().setState(2, 0, true)
        info().failNextUpdate("offline")
        launch()
        assertEquals(ConsentMode.DO_NOT_SHOW, GameConfig.consentMode)
        assertEquals("offline", analytics("CONSENT_INFO_FAIL_TO_UPDATE").single()["Error"])

        f_2.failNextFormLoad("no form")
        val activity = launch().get()
        assertEquals(ConsentMode.DO_NOT_SHOW, GameConfig.consentMode)
        // single() fails if the load error is logged twice or not at all.
        assertEquals("no form", analytics("CONSENT_FORM_LOAD_ERROR").single()["Error"])

        assertFormSkipped(activity)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aFormDismissErrorIsLoggedAndStillSwitchesScreen() {
        val activity = launchWhereConsentIsRequired()
        // b_2.a reads and clears this message under the class lock, so only the next dismissal
        // fails. Its posted callback passes an e_2 and skips recordAnswer.
        b_2.failNextDismiss("closed badly")
        var switched = false

        activity.showConsentForm({ switched = true }, {})
        idle()

        // switchScreen runs even though the dismissal carried an error.
        assertTrue(switched)
        assertEquals("closed badly", analytics("CONSENT_FORM_DISMISS_ERROR").single()["Error"])
    }

    @Test
    fun adRequestsFollowTheConsentState() {
        // The state is overwritten after launch(), so initializeAds reads the new status and type,
        // not the ones the launch saw. idle() then delivers the posted load before lastAdRequest
        // is read.
        fun bannerRequest(status: Int, type: Int): AdRequest? {
            val activity = launch().get()
            info().setState(status, type, false)
            activity.initializeAds(20)
            idle()
            return banner(activity).lastAdRequest
        }
        // An npa value of "1" in the AdMob adapter's extras asks for non-personalized ads. No npa
        // key means personalized ads.
        fun npa(request: AdRequest?) = request!!.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa")

        // Status 2 with type 0 loads nothing. Status 3 with type 1 sends npa "1", and status 3
        // with type 2 or status 1 with type 1 send requests without npa.
        assertNull("no ad loads while consent is required", bannerRequest(2, 0))
        assertEquals("1", npa(bannerRequest(3, 1)))
        assertNull(npa(bannerRequest(3, 2)))
        assertNull(npa(bannerRequest(1, 1)))
    }
}
