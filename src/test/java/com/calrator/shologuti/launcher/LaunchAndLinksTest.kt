/*
 * Robolectric tests that launch AndroidLauncher and check its layout, its launch events, and the
 * intents started by the rate, more-games, share, feedback-mail and social-page calls. Each
 * started intent is popped from the shadow activity with started(). The package manager is shaped
 * per test: installPackage adds a package with no activities, installViewer adds an activity for
 * one link scheme, and onlyInstalledActivitiesOpen makes startActivity throw for intents nothing
 * takes. Those throws drive the web fallbacks. Store links depend on whether the store package
 * existed when the activity was built, so the order of install and launch() matters.
 */
package com.calrator.shologuti.launcher

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.R
import com.common.app.PlatformStore
import com.google.android.ads.nativetemplates.TemplateView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Launch, store links, feedback mail, social pages, toasts and installed apps. */
@RunWith(RobolectricTestRunner::class)
class LaunchAndLinksTest : LauncherTestBase() {

    private val pkg = "com.calrator.shologuti"
    private val store = "com.android.vending"
    private val appPage = "market://details?id=$pkg"
    private val webPage = "https://play.google.com/store/apps/details?id=$pkg"
    /**
     * The shared text is this line, its newline included, followed directly by the chosen store
     * link.
     */
    private val shareText = "Hey! Check out this awesome game that I'm playing...\n"

    @Test
    fun launchLaysOutGameAndAdViewsAndLogsStoreAndVersion() {
        // This is set before launch() so that GAME_LAUNCHED reports it as Downloaded_From. The
        // base class resets it to PLAY_STORE.
        GameConfig.platformStore = PlatformStore.AMAZON
        val activity = launch().get()

        val layout = layoutOf(activity)
        // The libGDX game view and the banner AdView must share one parent, the RelativeLayout
        // game_layout.
        assertSame(layout, (activity.getGraphics() as AndroidGraphics).getView().parent)
        assertSame(layout, banner(activity).parent)
        assertTrue(activity.findViewById<View>(R.id.my_template) is TemplateView)
        assertTrue(activity.findViewById<View>(R.id.my_template1) is TemplateView)
        assertTrue(activity.findViewById<View>(R.id.native_ad_placeholder) is FrameLayout)
        val launched = analytics("GAME_LAUNCHED").single()
        assertEquals("AMAZON", launched["Downloaded_From"])
        assertEquals("1.0.3", launched["Version_Name"])
        // The same parameter map must reach both Firebase Analytics and the agent recorded by
        // c.d.a.b_2.
        assertEquals(launched, agent("GAME_LAUNCHED").single())
    }

    @Test
    fun rateMoreGamesAndShareOpenTheStoreAppLinks() {
        installPackage(store)
        val activity = launch().get()

        activity.openRatePage()
        // started() removes the intent it returns, so each check sees only the intent from the
        // call just before it.
        assertEquals(appPage, started(activity)!!.dataString)
        activity.openMoreGamesPage()
        assertEquals("market://search?q=pub:YOUR_DEVELOPER_NAME", started(activity)!!.dataString)
        activity.shareGameLink()
        val chooser = started(activity)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // inner() unwraps the intent the chooser carries in EXTRA_INTENT.
        assertEquals("text/plain", chooser.inner().type)
        assertEquals(shareText + appPage, chooser.inner().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun linksAreWebLinksWhenTheStoreAppWasMissingAtLaunch() {
        val activity = launch().get()
        installPackage(store) // too late: the links were made at construction

        activity.openRatePage()
        assertEquals(webPage, started(activity)!!.dataString)
        activity.openMoreGamesPage()
        assertEquals("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME", started(activity)!!.dataString)
        activity.shareGameLink()
        assertEquals(shareText + webPage, started(activity)!!.inner().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateAndMoreGamesFallBackToWebLinksWhenTheStoreAppCannotOpenThem() {
        installPackage(store) // installed, but no activity of it takes market:// links
        val activity = launch().get()
        onlyInstalledActivitiesOpen()
        installViewer("com.android.browser", "https")

        activity.openRatePage()
        assertEquals(webPage, started(activity)!!.dataString)
        activity.openMoreGamesPage()
        assertEquals("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME", started(activity)!!.dataString)
        assertEquals(appPage, analytics("RATE_GAME_CLICKED_E").single()["URL"])
        assertEquals(1, analytics("MORE_GAMES_CLICKED_E").size)
        assertEquals(2, FirebaseCrashlytics.getInstance().recordedExceptions.size)
    }

    @Test
    fun feedbackMailOpensAChooserForMailToTheAddress() {
        val activity = launch().get()

        activity.sendFeedbackEmail("team@example.com")

        val chooser = started(activity)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("message/rfc822", chooser.inner().type)
        assertArrayEquals(arrayOf("team@example.com"), chooser.inner().getStringArrayExtra(Intent.EXTRA_EMAIL))
        // is_failed is logged as the string "false", not as a boolean.
        assertEquals("false", analytics("MAIL_COMPOSER_OPENED").single()["is_failed"])
    }

    @Test
    fun feedbackMailWithoutAMailAppIsLoggedAsFailedAndToasted() {
        val activity = launch().get()
        onlyInstalledActivitiesOpen()

        activity.sendFeedbackEmail("team@example.com")

        // No activity takes the mail chooser, so nothing starts. The event instead carries
        // is_failed "true" and the address, and a toast explains why.
        assertNull(started(activity))
        val event = analytics("MAIL_COMPOSER_OPENED").single()
        assertEquals("true", event["is_failed"])
        assertEquals("team@example.com", event["email"])
        assertEquals("Your device doesn't support the composer sheet.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun socialPagesOpenInTheirInstalledApps() {
        val activity = launch().get()
        onlyInstalledActivitiesOpen()
        // Each app takes only the scheme of its own deep link. The third takes http, because its
        // link is an http URL aimed at the app's package.
        installViewer("com.facebook.katana", "fb")
        installViewer("com.twitter.android", "twitter")
        installViewer("com.instagram.android", "http")
        val (first, second, third) = GameConfig.GAME_NAME_ID.storeLinks

        activity.openSocialLink(first)
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", started(activity)!!.dataString)
        activity.openSocialLink(second)
        assertEquals("twitter://user?user_id=YOUR_TWITTER_USER_ID", started(activity)!!.dataString)
        activity.openSocialLink(third)
        val photos = started(activity)!!
        // The package is pinned, so only the photo app may open this http link, not a browser.
        assertEquals("com.instagram.android", photos.`package`)
        assertEquals("http://instagram.com/_u/YOUR_INSTAGRAM_NAME", photos.dataString)
        // Each entry is "true" because every deep link had an installed activity to open it.
        assertEquals(listOf("true", "true", "true"), analytics("SOCIAL_PAGE_OPENED").map { it["social_app_launched"] })
    }

    @Test
    fun socialPagesFallBackToTheBrowserWithoutTheirApps() {
        val activity = launch().get()
        onlyInstalledActivitiesOpen()
        // Only https has an activity to open it, so every deep link fails and each page falls back
        // to its https address.
        installViewer("com.android.browser", "https")

        val opened = GameConfig.GAME_NAME_ID.storeLinks.map {
            activity.openSocialLink(it)
            started(activity)!!.dataString
        }

        assertEquals(
            listOf(
                "https://www.facebook.com/YOUR_FACEBOOK_PAGE",
                "https://twitter.com/YOUR_TWITTER_NAME",
                "https://www.instagram.com/YOUR_INSTAGRAM_NAME"
            ), opened
        )
        assertEquals(listOf("false", "false", "false"), analytics("SOCIAL_PAGE_OPENED").map { it["social_app_launched"] })
        // Unlike the store fallback, these fallbacks record no Crashlytics exception.
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.isEmpty())
    }

    @Test
    fun logMessageShowsALongToast() {
        val activity = launch().get()

        activity.logMessage("Game saved")
        idle()

        assertEquals("Game saved", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun isAppInstalledAnswersFromThePackageManager() {
        installPackage("com.example.other")
        val activity = launch().get()

        assertTrue(activity.isAppInstalled("com.example.other"))
        assertFalse(activity.isAppInstalled("com.example.absent"))
        // last() is used rather than single(), so APP_NOT_FOUND events logged earlier do not fail
        // the check.
        assertEquals("com.example.absent", analytics("APP_NOT_FOUND").last()["Application_Package"])
    }
}
