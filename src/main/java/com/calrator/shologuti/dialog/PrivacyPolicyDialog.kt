/*
 * Tells the player that the privacy policy has changed and offers REVIEW (result true) or I AGREE
 * (result false). REVIEW logs an analytics event and opens the policy link through the platform
 * while the dialog stays up. I AGREE stores consent in prefs and logs the agreement, and the
 * dialog then hides in the usual way. Removing the dialog from the stage also turns the banner on.
 */
package com.calrator.shologuti.dialog

import app.config.EnvironmentType
import com.badlogic.gdx.Gdx
import common.core.app.AnalyticsEvent
import com.common.app.GameId as PolicyLinks
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig

class PrivacyPolicyDialog(main: GameApp) : BaseDialog(main, "Privacy Policy") {
    init {

        contentTable.apply {
            val infoLabel = Label("We've recently updated our privacy " +
                    "policy to make " +
                    "it more clear what data we collect and how we use " +
                    "it to improve our services. Please review updated version of our privacy policy.",
                    main.assets.skin)
            infoLabel.setAlignment(Align.center)
            infoLabel.setWrap(true)
            // A wrapping label needs a fixed width to break its lines, so the cell width of 460
            // sets where the text wraps.
            add(infoLabel).width(460f).row()
        }
        buttonTable.defaults().space(15f)

        buttonTable.add(TextButton("REVIEW", main.assets.skin).apply {
            button(this, true)
        }).height(rowHeight)

        buttonTable.add(TextButton("I AGREE", main.assets.skin).apply {
            button(this, false)
        }).height(rowHeight)

        applyBackgroundColor()
    }

    private fun openPolicyUrl() {
        try {
            // The review event is logged before the link is opened, so it is recorded even when
            // openURI throws.
            main.logNamedEvent(AnalyticsEvent.PRIVACY_POLICY_REVIEWED, "Policy_URL", PolicyLinks.FEW_ARGS.privacyPolicyUrl)
            Gdx.net.openURI(PolicyLinks.FEW_ARGS.privacyPolicyUrl)
        } catch (e: Exception) {
            main.logException(e)
            if (GameConfig.environment != EnvironmentType.LIVE) {
                e.printStackTrace()
            }
            main.logEvent(AnalyticsEvent.REVIEW_POLICY_EXCEPTION.name + "_E",
                    "Policy_URL", PolicyLinks.FEW_ARGS.privacyPolicyUrl, "Exception", e.message ?: "")
        }
    }

    override fun result(o: Any?) {
        main.soundManager.playClickSound()
        if (o as Boolean) {
            openPolicyUrl()
            // cancel() stops Dialog from hiding after this result, so the notice stays on screen
            // until the player picks I AGREE.
            cancel()
        } else {
            // Consent is stored only on this path, never after REVIEW.
            main.prefs.consent = true
            main.logNamedEvent(AnalyticsEvent.PRIVACY_POLICY_AGREED)
        }
    }


    /**
     * The banner is shown whenever this dialog is removed from the stage.
     */
    override fun remove(): Boolean {
        main.setBannerVisible(true)
        return super.remove()
    }
}
