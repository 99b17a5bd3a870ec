/*
 * Opens store pages, a share sheet, a feedback mail composer and social media pages from an
 * Android activity, and reports each attempt to analytics. Construction resolves the store links
 * once, using the configured platform store and whether that store's app is installed, then writes
 * launch details into GameConfig and logs a launch event. The store actions build view or share
 * intents, and after a failed start they retry with links built as if the store app were absent.
 * Social pages try a native app first and then open the page's fallback URL. Debug stack traces
 * and log lines appear only while GameConfig.isLive is false.
 */
package com.calrator.shologuti

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.badlogic.gdx.Gdx
import com.calrator.shologuti.analytics.AnalyticsTracker
import common.core.app.AnalyticsEvent
import common.core.app.DebugUtils
import com.common.app.SocialLink
import com.common.app.SocialType
import common.core.app.StoreLinks
import com.common.app.PlatformStore as StoreSource
import app.config.EnvironmentType
import java.util.Locale

/**
 * Property initializers and the init block run in the order they are written, so downloadSource
 * and storeLinks are set before trackLaunch reads them.
 */
class GameLinkLauncher(private val activity: Activity, private val analyticsHelper: AnalyticsTracker) {
    /**
     * Read once at construction, so later changes to GameConfig.platformStore do not affect this
     * instance.
     */
    private val downloadSource: StoreSource = GameConfig.platformStore
    /**
     * Building these links calls isPackageInstalled, which can log APP_NOT_FOUND while the object
     * is still being constructed.
     */
    private val storeLinks: StoreLinks = DebugUtils.createStoreLinks(
        downloadSource,
        GameConfig.GAME_NAME_ID,
        isPackageInstalled(downloadSource.packageName(), activity),
        activity.packageName
    )

    /**
     * Placing this block above the property declarations would let trackLaunch read downloadSource
     * before it is assigned.
     */
    init {
        trackLaunch()
    }

    /**
     * Recomputed on each access. NO_HISTORY drops the opened screen from history once the user
     * leaves it, and MULTIPLE_TASK with a document flag lets it open in its own task; API 21 and
     * later use NEW_DOCUMENT, earlier versions use the older reset flag.
     */
    private val intentFlags: Int
        get() {
            var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            } else {
                @Suppress("DEPRECATION")
                flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
            }
            return flags
        }

    /**
     * In live builds this does nothing, so debug messages can go here freely.
     */
    private fun logDebug(msg: String) {
        if (GameConfig.isLive.not()) {
            Log.d(TAG, msg)
        }
    }

    /**
     * Only text/plain content is shared: the app name as subject and the URL on its own line after
     * a fixed message.
     */
    private fun createShareIntent(shareUrl: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, "Hey! Check out this awesome game that I'm playing...\n$shareUrl")
        return intent
    }

    /**
     * Fills the global GameConfig fields that the other methods and the analytics read, then logs
     * GAME_LAUNCHED. Any exception is reported as GAME_LAUNCHED_E with its message, and it does
     * not stop construction. For an English US locale, localeId is "en_US", countryCode "US" and
     * languageCode "en".
     */
    private fun trackLaunch() {
        try {
            GameConfig.gameVersion = "1.0.3"

            GameConfig.localeId = Locale.getDefault().toString()

            GameConfig.countryCode = Locale.getDefault().country
            GameConfig.languageCode = Locale.getDefault().language

            GameConfig.isDesktop = false
            GameConfig.environment = EnvironmentType.LIVE
            GameConfig.gameName = activity.getString(R.string.app_name)

            // QA_Cheats takes isDesktop, which was just set to false, so in this path it is always
            // "false".
            analyticsHelper.logFaEvent(
                AnalyticsEvent.GAME_LAUNCHED,
                mapOf(
                    "Downloaded_From" to downloadSource.name,
                    "QA_Cheats" to GameConfig.isDesktop.toString(),
                    "Version_Name" to "1.0.3"
                )
            )
        } catch (e: Exception) {
            analyticsHelper.logEvent(
                AnalyticsEvent.GAME_LAUNCHED.name + "_E",
                mapOf(
                    "Downloaded_From" to downloadSource.name,
                    "QA_Cheats" to GameConfig.isDesktop.toString(),
                    "Version_Name" to "1.0.3",
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.logException(e)
            if (GameConfig.isLive.not()) e.printStackTrace()
        }
    }

    /**
     * Returns false for a null name without logging anything. Returns true if the package manager
     * knows the package. A NameNotFoundException logs APP_NOT_FOUND and returns false. Other
     * exceptions are not caught here.
     */
    fun isPackageInstalled(packagename: String?, context: Context): Boolean {
        if (packagename == null) return false
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            analyticsHelper.logFaEvent(
                AnalyticsEvent.APP_NOT_FOUND,
                mapOf(
                    "Application_Package" to packagename
                )
            )
            if (GameConfig.isLive.not()) e.printStackTrace()
            false
        }
    }


    /**
     * The click event is logged before startActivity, so it is recorded even when the launch
     * fails. Only ActivityNotFoundException triggers the fallback; other exceptions propagate to
     * the caller.
     */
    fun openMoreGames() {
        try {
            val openMoreGames = Intent(Intent.ACTION_VIEW, Uri.parse(storeLinks.moreGamesUrl()))

            openMoreGames.addFlags(intentFlags)

            analyticsHelper.logFaEvent(
                AnalyticsEvent.MORE_GAMES_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.moreGamesUrl()
                )
            )
            activity.startActivity(openMoreGames)
        } catch (e: ActivityNotFoundException) {
            analyticsHelper.logEvent(
                AnalyticsEvent.MORE_GAMES_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.moreGamesUrl(),
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.logException(e)
            if (GameConfig.isLive.not()) e.printStackTrace()

            // Rebuilt on every failure with installed set to false, so the URL no longer depends
            // on the store app being present. This instance is not cached.
            val storeLink = DebugUtils.createStoreLinks(downloadSource, GameConfig.GAME_NAME_ID, false, activity.packageName)
            // The retry intent does not get intentFlags, unlike the first attempt.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeLink.moreGamesUrl()))
            // If no activity can handle the URL, nothing more happens and no further event is
            // logged.
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(intent)
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logEvent(
                        AnalyticsEvent.MORE_GAMES_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to storeLink.moreGamesUrl(),
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.logException(e2)
                    if (GameConfig.isLive.not()) e2.printStackTrace()
                }
            }
        }
    }

    /**
     * The message/rfc822 type makes the chooser offer mail-capable apps. MAIL_COMPOSER_OPENED is
     * logged whether or not the chooser started, and is_failed records which case occurred.
     */
    fun sendFeedbackEmail(sendTo: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"

        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(sendTo))

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, GameConfig.gameName + " Feedback")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi Team,\n\n")

        var failed = false
        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            if (GameConfig.isLive.not()) ex.printStackTrace()
            failed = true
            // The toast is posted to the UI thread so this method can also be called from other
            // threads.
            activity.runOnUiThread {
                Toast.makeText(
                    activity, "Your device doesn't " +
                            "support the composer sheet.", Toast.LENGTH_SHORT
                ).show()
            }
        }
        analyticsHelper.logFaEvent(
            AnalyticsEvent.MAIL_COMPOSER_OPENED, mapOf(
                "platform" to Gdx.app.type.name,
                "email" to sendTo,
                "is_failed" to failed.toString()
            )
        )
    }

    /**
     * Each supported type tries its native app and, on any exception, opens fallbackUrl in
     * whatever handles it. Failures of the fallback are only passed to logException. One
     * SOCIAL_PAGE_OPENED event is logged after the when for every type.
     */
    fun openSocialPage(socialID: SocialLink) {
        var appWasLaunched = false
        when (socialID.type()) {
            SocialType.FACEBOOK -> try {
                // getApplicationInfo throws when Facebook is not installed, which sends control to
                // the browser fallback.
                val info = activity.packageManager.getApplicationInfo("com.facebook.katana", 0)
                // A disabled Facebook app opens fallbackUrl instead, yet appWasLaunched is still
                // set to true.
                val intentToOpenFacebook: Intent = if (info.enabled) {
                    Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("fb://page/" + socialID.pageId()) }
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(socialID.fallbackUrl()))
                }
                activity.startActivity(intentToOpenFacebook)
                appWasLaunched = true
            } catch (e: Exception) {
                // After any fallback, appWasLaunched stays false even if the browser opened the
                // page.
                if (GameConfig.isLive.not()) e.printStackTrace()
                // no Facebook app, revert to browser
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(socialID.fallbackUrl()))
                    activity.startActivity(intent)
                } catch (e1: Exception) {
                    //no app available to open links
                    analyticsHelper.logException(e1)
                    if (GameConfig.isLive.not()) e1.printStackTrace()
                }
            }
            SocialType.TWITTER -> try {
                // Check if the Twitter app is installed on the phone.
                activity.packageManager.getPackageInfo("com.twitter.android", 0)
                // The Twitter deep link uses pageId as a numeric user_id, not the username.
                val intentToOpenTwitter = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + socialID.pageId()))
                intentToOpenTwitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intentToOpenTwitter)
                appWasLaunched = true
            } catch (e: Exception) {
                if (GameConfig.isLive.not()) e.printStackTrace()
                // no Twitter app, revert to browser
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(socialID.fallbackUrl()))
                    activity.startActivity(intent)
                } catch (e1: Exception) {
                    //no app available to open links
                    analyticsHelper.logException(e1)
                    if (GameConfig.isLive.not()) e1.printStackTrace()
                }
            }
            // Instagram is not checked up front. Here setPackage limits the intent to the
            // Instagram app, so startActivity throws if that app is missing, and the fallback
            // runs.
            SocialType.INSTAGRAM -> try {
                // The _u path with the username is an http URL, so only the package restriction
                // keeps it from opening in a browser on the first attempt.
                val uri = Uri.parse("http://instagram.com/_u/" + socialID.username())
                val instagramIntent = Intent(Intent.ACTION_VIEW, uri)

                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                instagramIntent.setPackage("com.instagram.android")

                activity.startActivity(instagramIntent)
                appWasLaunched = true
            } catch (e: Exception) {
                if (GameConfig.isLive.not()) e.printStackTrace()
                // no Instagram app, revert to browser
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(socialID.fallbackUrl()))
                    activity.startActivity(intent)
                } catch (e1: Exception) {
                    //no app available to open links
                    analyticsHelper.logException(e1)
                    if (GameConfig.isLive.not()) e1.printStackTrace()
                }
            }
            else -> {
                logDebug(socialID.type().toString() + " Not handled")
                // unhandled types are reported as launched
                appWasLaunched = true
            }
        }
        analyticsHelper.logFaEvent(
            AnalyticsEvent.SOCIAL_PAGE_OPENED, mapOf(
                "platform" to Gdx.app.type.name,
                "type" to socialID.type().name,
                "social_app_launched" to appWasLaunched.toString()
            )
        )
    }

    /**
     * Same flow as openMoreGames but uses rateUrl. Here the click is logged before the intent is
     * even built.
     */
    fun rateGame() {
        try {
            analyticsHelper.logFaEvent(
                AnalyticsEvent.RATE_GAME_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.rateUrl()
                )
            )

            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeLinks.rateUrl()))
            rateIntent.addFlags(intentFlags)

            activity.startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            analyticsHelper.logEvent(
                AnalyticsEvent.RATE_GAME_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.rateUrl(),
                    "exception" to (e.message ?: "exception message is null")
                )
            )
            analyticsHelper.logException(e)
            if (GameConfig.isLive.not()) e.printStackTrace()

            // As with more games, the retry uses links built with installed set to false and has
            // no intentFlags.
            val storeLink = DebugUtils.createStoreLinks(downloadSource, GameConfig.GAME_NAME_ID, false, activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeLink.rateUrl()))
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(intent)
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logEvent(
                        AnalyticsEvent.RATE_GAME_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to storeLink.rateUrl(),
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.logException(e2)
                    if (GameConfig.isLive.not()) e2.printStackTrace()
                }
            }
        }
    }

    /**
     * Unlike the other store actions, the first attempt catches any Exception, so an error in
     * logging or building the share intent also leads to the retry.
     */
    fun shareGame() {
        try {
            analyticsHelper.logFaEvent(
                AnalyticsEvent.SHARE_CLICKED,
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.shareUrl()
                )
            )

            val createShareIntent: Intent = createShareIntent(storeLinks.shareUrl())
            activity.startActivity(Intent.createChooser(createShareIntent, "Share via"))
        } catch (e: Exception) {
            analyticsHelper.logEvent(
                AnalyticsEvent.SHARE_CLICKED.name + "_E",
                mapOf(
                    "Platform" to Gdx.app.type.name,
                    "URL" to storeLinks.shareUrl(),
                    "exception" to (e.message ?: "exception message is null")
                )
            )

            analyticsHelper.logException(e)
            if (GameConfig.isLive.not()) e.printStackTrace()

            val storeLink = DebugUtils.createStoreLinks(downloadSource, GameConfig.GAME_NAME_ID, false, activity.packageName)
            val intent = createShareIntent(storeLink.shareUrl())
            // The handler check runs on the plain send intent, not the chooser, so it asks whether
            // any app can receive shared text.
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.startActivity(Intent.createChooser(intent, "Share via"))
                } catch (e2: ActivityNotFoundException) {
                    analyticsHelper.logEvent(
                        AnalyticsEvent.SHARE_CLICKED.name + "_E2",
                        mapOf(
                            "Platform" to Gdx.app.type.name,
                            "URL" to storeLink.shareUrl(),
                            "exception" to (e2.message ?: "exception message is null")
                        )
                    )
                    analyticsHelper.logException(e2)
                    if (GameConfig.isLive.not()) e2.printStackTrace()
                }
            }
        }
    }


    companion object {

        /**
         * Used as the Log tag by logDebug.
         */
        private val TAG = GameLinkLauncher::class.java.simpleName
    }
}
