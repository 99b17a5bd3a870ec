/*
 * Maps each analytics provider to its API key, and AnalyticsTracker passes FLURRY's key when
 * constructed.
 */
package com.calrator.shologuti.analytics

enum class AnalyticsProvider(val apiKey: String) {
    FLURRY("YOUR_FLURRY_API_KEY");

}
