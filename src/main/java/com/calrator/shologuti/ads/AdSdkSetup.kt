/*
 * Static helpers that take an Activity. resumeMediation and pauseMediation pass it to g0.d and
 * g0.e. initAppLovin sets the AppLovin SDK's test-device advertising ids to a single entry from
 * DebugUtils.forPlatform for the current libGDX application type.
 */
package com.calrator.shologuti.ads

import android.app.Activity
import com.badlogic.gdx.Gdx
import c.g.d.g0
import com.applovin.sdk.AppLovinSdk
import common.core.app.DebugUtils

class AdSdkSetup {
    companion object {
        fun resumeMediation(activity: Activity) {
            g0.d(activity)
        }

        fun pauseMediation(activity: Activity) {
            g0.e(activity)
        }

        fun initAppLovin(activity: Activity) {
            val myAppLovinSdk = AppLovinSdk.getInstance(activity)
            myAppLovinSdk.settings.setTestDeviceAdvertisingIds(
                listOf(
                    DebugUtils.forPlatform(
                        Gdx.app.type.name
                    )
                )
            )
        }
    }
}
