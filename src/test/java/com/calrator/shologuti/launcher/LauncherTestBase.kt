/*
 * Shared base for the Robolectric launcher tests. It resets every static the tests touch, both
 * before and after each test, so a test's outcome does not depend on the order of the tests:
 * MobileAds, f_2, Firebase Analytics and Crashlytics, the c.d.a.b_2 recorder, g0 and the
 * GameConfig fields. Helpers build the activity, drain the main looper, pop started intents,
 * filter recorded events by name, and add packages or viewers to the shadow package manager so
 * that links resolve or fail.
 */
package com.calrator.shologuti.launcher

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.RelativeLayout
import app.config.ConsentMode
import app.config.EnvironmentType
import c.d.a.b_2
import c.e.b.c.f_2
import c.g.d.g0
import com.calrator.shologuti.AndroidLauncher
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.R
import com.common.app.PlatformStore
import com.common.app.config.UserRegion
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Shared set-up of the Android tests: the launcher built as Android starts it, and clean globals. */
abstract class LauncherTestBase {

    /**
     * A getter rather than a stored field, so every access returns the Application of the test
     * running now.
     */
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetBefore() = resetGlobals()

    @After
    fun resetAfter() = resetGlobals()

    private fun resetGlobals() {
        MobileAds.reset()
        f_2.reset()
        FirebaseAnalytics.reset()
        FirebaseCrashlytics.reset()
        b_2.clear()
        g0.reset()
        // These values are the defaults every test starts from: consent flow off, Play Store, TEST
        // environment, CHECK_CONSENT, UNKNOWN region, no personalized ads and not desktop.
        // Subclasses change them in their own @Before or inside the test.
        GameConfig.consentFlowEnabled = false
        GameConfig.platformStore = PlatformStore.PLAY_STORE
        GameConfig.environment = EnvironmentType.TEST
        GameConfig.consentMode = ConsentMode.CHECK_CONSENT
        GameConfig.userRegion = UserRegion.UNKNOWN
        GameConfig.personalizedAds = false
        GameConfig.isDesktop = false
    }

    /** Created, started, resumed and shown; callbacks posted so far have been delivered. */
    protected fun launch(): ActivityController<AndroidLauncher> =
        Robolectric.buildActivity(AndroidLauncher::class.java).setup()

    /**
     * Runs every main-looper task that is due now. Posted callbacks, such as the consent form's
     * dismissal, are delivered this way.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Removes and returns the oldest intent the activity started, or null when none is left.
     */
    protected fun started(activity: AndroidLauncher): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * The untyped getParcelableExtra is deprecated on newer APIs. The !! fails the test if the
     * intent wraps no intent.
     */
    @Suppress("DEPRECATION")
    protected fun Intent.inner(): Intent = getParcelableExtra(Intent.EXTRA_INTENT)!!

    /** Parameters of each event of this name sent to the app-analytics SDK, oldest first. */
    protected fun analytics(name: String): List<Map<String, Any?>> =
        FirebaseAnalytics.getInstance(app).loggedEvents.filter { it.name() == name }.map { it.params() }

    /** Parameters of each event of this name sent to the analytics agent, oldest first. */
    protected fun agent(name: String): List<Map<String, Any?>> =
        b_2.getEvents().filter { it.name() == name }.map { it.params() }

    protected fun installPackage(packageName: String) {
        // The package gets no activities, so it counts as installed but resolves no intents.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
    }

    /** Installs an app whose activity opens VIEW links of this scheme. */
    protected fun installViewer(packageName: String, scheme: String) {
        val component = ComponentName(packageName, "$packageName.Main")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            // startActivity adds CATEGORY_DEFAULT when it resolves implicit intents, so a filter
            // without this category would never match.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /** startActivity throws ActivityNotFoundException for intents no installed activity takes. */
    protected fun onlyInstalledActivitiesOpen() = shadowOf(app).checkActivities(true)

    protected fun layoutOf(activity: AndroidLauncher): RelativeLayout = activity.findViewById<RelativeLayout>(R.id.game_layout)!!

    protected fun banner(activity: AndroidLauncher): AdView {
        val layout = layoutOf(activity)
        // single() fails unless exactly one AdView is a direct child of the game layout.
        return (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<AdView>().single()
    }

    /** A private field of the program, for SDK objects that no view or public member exposes. */
    protected fun Any.field(name: String): Any? {
        var type: Class<*>? = javaClass
        while (type != null) {
            try {
                return type.getDeclaredField(name).apply { isAccessible = true }.get(this)
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        throw NoSuchFieldException(name)
    }
}
