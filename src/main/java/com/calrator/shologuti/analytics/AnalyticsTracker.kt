/*
 * Sends game events both to Firebase Analytics and through b_2, and records exceptions in Firebase
 * Crashlytics. The constructor gets the Firebase instance and configures b_2 with the context and
 * the FLURRY key, so events logged later reach both. The level methods and logEventWithPairs take
 * a flat array of alternating keys and values. They copy each pair into an insertion-ordered map
 * for b_2.e and into a Bundle for Firebase. logEvent and logFaEvent take a ready-made map instead.
 */
package com.calrator.shologuti.analytics

import android.content.Context
import android.os.Bundle
import c.d.a.b_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.core.app.AnalyticsEvent

class AnalyticsTracker(context: Context) {
    private val firebaseAnalytics: FirebaseAnalytics

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        b_2.a_2().c(true)
            .b(true).a(
                context,
                AnalyticsProvider.FLURRY.apiKey
            )
    }

    fun logLevelEnd(pair: Array<String>) {
        val vals: MutableMap<String, String> = LinkedHashMap()
        val bundle = Bundle()
        // pair holds alternating keys and values; an odd length is logged without parameters
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                // A repeated key keeps its last value in both targets, so ["mode","1","mode","2"]
                // logs mode=2.
                vals[pair[i]] = pair[i + 1]
                bundle.putString(pair[i], pair[i + 1])
                i = i + 2
            }
        }
        b_2.e(
            AnalyticsEvent.LEVEL_END.name,
            vals
        )
        firebaseAnalytics.logEvent("level_end", bundle)
        // Level end calls b_2.c and level start calls b_2.g, both with the same "game_session"
        // name, so the two calls bracket each level.
        b_2.c("game_session")
    }

    fun logLevelStart(pair: Array<String>) {
        val vals: MutableMap<String, String> = LinkedHashMap()
        val bundle = Bundle()
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                vals[pair[i]] = pair[i + 1]
                bundle.putString(pair[i], pair[i + 1])
                i = i + 2
            }
        }
        b_2.e(
            AnalyticsEvent.LEVEL_START.name,
            vals
        )
        firebaseAnalytics.logEvent("level_start", bundle)
        b_2.g("game_session", true)
    }

    fun logFaEvent(faEvent: AnalyticsEvent, data: Map<String, String>) {
        logEvent(faEvent.name, data)
    }

    fun logEvent(faEvent: String, data: Map<String, String>) {
        b_2.e(
            faEvent,
            data
        )
        val bundle = Bundle()
        for ((key, value) in data) {
            bundle.putString(key, value)
        }
        firebaseAnalytics.logEvent(faEvent, bundle)
    }

    fun logEventWithPairs(
        event: String,
        pair: Array<String>
    ) {
        // Unlike the level methods, an odd-length array drops the whole event instead of sending
        // it without parameters.
        if (pair.size % 2 != 0) {
            return
        }
        val vals: MutableMap<String, String> = LinkedHashMap()
        val bundle = Bundle()
        var i = 0
        while (i < pair.size) {
            vals[pair[i]] = pair[i + 1]
            bundle.putString(pair[i], pair[i + 1])
            i = i + 2
        }
        b_2.e(
            event,
            vals
        )
        firebaseAnalytics.logEvent(event, bundle)
    }

    fun logException(e: Throwable) {
        FirebaseCrashlytics.getInstance()
            .recordException(e)
    }
}
