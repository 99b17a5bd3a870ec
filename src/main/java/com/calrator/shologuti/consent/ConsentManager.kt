/*
 * Keeps GameConfig's consent settings in step with the status and type read through f_2 and c_2.
 * Construction starts requestConsentUpdate at once. Its success callback calls loadForm, and
 * loadForm's success sets consentMode to SHOW_CONSENT only when the status is 2. showConsentForm
 * then shows that form, and its dismiss callback refreshes the state, calls switchScreen and
 * reloads the form. Each path passes status and type through applyConsentState, which maps them
 * onto GameConfig.userRegion and GameConfig.consentMode.
 */
package com.calrator.shologuti.consent

import android.app.Activity
import android.util.Log
import c.e.b.c.a_2
import c.e.b.c.b_2
import c.e.b.c.c_2
import c.e.b.c.d_2
import c.e.b.c.e_2
import c.e.b.c.f_2
import com.badlogic.gdx.Gdx
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.analytics.AnalyticsTracker
import common.core.app.AnalyticsEvent
import common.core.app.DebugUtils
import com.common.app.config.UserRegion as AdPersonalization
import app.config.ConsentMode

class ConsentManager(val activity: Activity, private val analyticsHelper: AnalyticsTracker) {

    private lateinit var consentInformation: c_2
    /**
     * Assigned only in loadForm's success callback, the one place in this class that sets
     * consentMode to SHOW_CONSENT, which showConsentForm checks before it reads this field.
     */
    private lateinit var consentForm: b_2
    /**
     * These initialisers run before the init block because they are declared above it; if init
     * were moved above them, they would reset to 0 the values applyConsentState writes during
     * construction.
     */
    private var consentStatus = 0
    private var consentType: Int = 0

    init {
        requestConsentUpdate()
    }

    private fun addDebugDeviceIds(builder: a_2.a_3) {
        if (GameConfig.isLiveTest) {
            val deviceIds = DebugUtils.getTestDeviceIds(Gdx.app.type.name)
            deviceIds.forEach { builder.a(it) }
        }
    }

    private fun logMessage(message: String) {
        if (GameConfig.isLive) return

        Log.d(TAG, message)
    }


    private fun requestConsentUpdate() {
        if (!GameConfig.consentFlowEnabled) return

        val params = d_2.a_2()

        if (GameConfig.isLiveTest) {
            // debug geography 1 lets the consent flow be tested on debug devices
            val debugSettings = a_2.a_3(activity).c(1).apply {
                addDebugDeviceIds(this)
            }.b()
            logMessage("stage build variant is running, can test Consent")
            params.b(debugSettings)
        }
        val requestParams = params.a()
        consentInformation = f_2.a(activity)
        // Applied before the asynchronous request, so GameConfig holds the last stored state even
        // before either callback has run.
        applyConsentState(consentInformation.b(), consentInformation.d())
        logMessage(consentInformation.run { "requestConsentInfoUpdate consentStatus : $consentStatus And ConsentType : $consentType" })
        consentInformation.a(
            activity, requestParams, object : c_2.b_2 {
                override fun a() {
                    applyConsentState(consentInformation.b(), consentInformation.d())
                    logMessage(consentInformation.run { "onConsentInfoUpdated consentStatus : $consentStatus And ConsentType : $consentType" })
                    // When c() is false no form is loaded, so consentMode cannot reach
                    // SHOW_CONSENT here and showConsentForm will only call switchScreen.
                    if (consentInformation.c()) {
                        loadForm()
                    } else {
                        GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
                        logMessage("consentForm Not Available")
                    }
                }
            }, object : c_2.a_2 {
                // A failed update keeps the userRegion mapped before the request but forces
                // consentMode to DO_NOT_SHOW, and reports the current type with the error text.
                override fun a(formError: e_2) {
                    GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
                    logMessage("onFailedToUpdateConsentInfo Error is : ${formError.a()}")

                    val result: Map<String, String> =
                        hashMapOf("current_consent" to consentInformation.d().toString(), "Error" to formError.a())

                    analyticsHelper.logFaEvent(AnalyticsEvent.CONSENT_INFO_FAIL_TO_UPDATE, result)
                }

            })
    }

    private fun isConsentRequired() =
            f_2.a(activity).b() == 2

    private fun isConsentUnknown() =
            f_2.a(activity).b() == 0

    private fun loadForm(
    ) {
        logMessage("loadForm")
        f_2.b(activity, object : f_2.b_2 {
            override fun b(form: b_2?) {
                consentForm = form!!
                applyConsentState(consentInformation.b(), consentInformation.d())
                // Overrides the CHECK_CONSENT that applyConsentState gives status 2. For example,
                // status 2 gives UNKNOWN, SHOW_CONSENT and personalizedAds false, while status 3
                // with type 2 gives PERSONALIZED, DO_NOT_SHOW and true.
                if (consentInformation.b() == 2)
                    GameConfig.consentMode = ConsentMode.SHOW_CONSENT
                else
                    GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
                // Only the state that applyConsentState has just mapped to PERSONALIZED counts.
                GameConfig.personalizedAds =
                        GameConfig.userRegion == AdPersonalization.PERSONALIZED

            }
        }, object : f_2.a_2 {
            override fun a(formError: e_2) {
                GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
                logMessage("onFailedToUpdateConsentInfo Error is : $formError")

                val result: Map<String, String> =
                    hashMapOf("current_consent" to consentInformation.d().toString(), "Error" to formError.a())

                analyticsHelper.logFaEvent(AnalyticsEvent.CONSENT_FORM_LOAD_ERROR, result)
            }
        })

    }

    /**
     * Statuses 0 and 2 share one branch, and type is read only under status 3. A status outside 0
     * to 3 is still stored in the fields but leaves GameConfig unchanged. For example, status 3
     * with type 1 gives NON_PERSONALIZED, while status 1 gives PERSONALIZED whatever the type.
     */
    private fun applyConsentState(consentStatus: Int, consentType: Int) {
        this.consentStatus = consentStatus
        this.consentType = consentType

        when (consentStatus) {
            0, 2 -> {
                GameConfig.userRegion = AdPersonalization.UNKNOWN
                GameConfig.consentMode = ConsentMode.CHECK_CONSENT
            }
            1 -> {
                GameConfig.userRegion = AdPersonalization.PERSONALIZED
                GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
            }
            3 -> {
                // consent type 1 is non-personalized, 2 is personalized
                when (consentType) {
                    1 -> GameConfig.userRegion = AdPersonalization.NON_PERSONALIZED
                    2 -> GameConfig.userRegion = AdPersonalization.PERSONALIZED
                    else -> GameConfig.userRegion = AdPersonalization.UNKNOWN
                }
                GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
            }
        }
    }

    private fun refreshConsentState() {
        f_2.a(activity).also {
            applyConsentState(it.b(), it.d())
        }
    }

    fun getConsentTypeName(): String {
        val consentType = f_2.a(activity).d()
        return when (consentType) {
            1 -> "NON_PERSONALIZED"
            2 -> "PERSONALIZED"
            0 -> "UNKNOWN"
            else -> "NOT DEFINED"
        }
    }

    /**
     * Reads fresh values rather than the cached fields, and is true only for statuses 0 and 2, the
     * two that applyConsentState maps to UNKNOWN and CHECK_CONSENT.
     */
    fun needsConsentForm() = GameConfig.consentFlowEnabled
            && (isConsentUnknown()
            || isConsentRequired())

    fun isNonPersonalized(): Boolean {
        if (!GameConfig.consentFlowEnabled) return false
        val formStatus = f_2.a(activity)
        val consentStatus = formStatus.b()
        val consentType = formStatus.d()
        return (consentStatus == 3) and (consentType == 1)
    }

    /**
     * formOpenCallback runs on the calling thread before the form is shown on the UI thread.
     */
    fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit) {
        if (GameConfig.consentMode != ConsentMode.SHOW_CONSENT) {
            GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
            switchScreen()
            return
        }
        formOpenCallback()
        activity.runOnUiThread(Runnable {
            consentForm.a(activity, object : b_2.a_2 {
                // Both outcomes end in switchScreen and then loadForm. Only a null error refreshes
                // the stored state; an error is reported with the current type instead.
                override fun a(formError: e_2?) {
                    if (formError == null)
                        refreshConsentState()
                    else {
                        logMessage("onDismissOfConsentPopup Error is : $formError")
                        val result: Map<String, String> =
                            hashMapOf(
                                "current_consent" to consentInformation.d().toString(),
                                "Error" to formError.a()
                            )
                        analyticsHelper.logFaEvent(AnalyticsEvent.CONSENT_FORM_DISMISS_ERROR, result)
                    }

                    switchScreen()
                    loadForm()
                }
            })
        })

    }


    companion object {
        private val TAG = ConsentManager::class.java.simpleName

    }
}
