/*
 * Builds a modal dialog saying the privacy policy has changed, with REVIEW and CONTINUE buttons.
 * Each button is registered with setObject under a Boolean, and Dialog passes that value to result
 * when it is clicked. true opens the policy URL and cancels the hide, so the dialog stays open;
 * false records consent in preferences and calls switchScreen. The init block builds the styles,
 * labels and buttons and starts the dialog fully transparent.
 */
package com.calrator.shologuti.consent

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import common.core.app.AnalyticsEvent

class PrivacyPolicyDialog(private val main: GameApp, private val switchScreen: () -> Unit) :
    Dialog("", Window.WindowStyle(
        main.assets.smallFont, Color.WHITE, NinePatchDrawable(
        main.assets.legalPack.createPatch("button"))
    )) {
    /**
     * The accent colour is taken from boardColours at the index stored in the ambience preference,
     * so the buttons follow the chosen board theme.
     */
    private val accentColor = main.assets.boardColours[main.prefs.ambience]
    private val grayColor = Color.valueOf("#757575")

    init {
        style.apply {
            // stageBackground is drawn over the whole stage behind the dialog: the background
            // texture tinted black at 70% opacity.
            stageBackground = SpriteDrawable(Sprite(main.assets.backgroundTexture).apply { setColor(Color(0f, 0f, 0f, 0.7f)) })
        }

        // Padding is 10 above and below and 35 to the left and right of each content cell.
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(10f)

        val bodyStyle = Label.LabelStyle(main.assets.smallFont, Color.valueOf("#343434"))
        val headerStyle = Label.LabelStyle(main.assets.largeFont, Color.valueOf("#343434"))

        val headerLabel = Label("Welcome, Please Read!", headerStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }

        contentTable.add(headerLabel).width(380f).row()

        val messageLabel = Label(
            "We've recently updated our privacy policy to make it more clear what data we collect and how we use it to improve our services. Please review updated version of our privacy policy.",
            bodyStyle
        ).apply {
            setWrap(true)
            setAlignment(Align.center)
        }

        contentTable.add(messageLabel).width(400f)

        val activePatch = main.assets.legalPack.createPatch("button").apply {
            setColor(accentColor)
        }
        val inactivePatch = main.assets.legalPack.createPatch("button").apply {
            setColor(Color.GRAY)
            color.a = 0.4f
        }
        val disabledPatch = main.assets.legalPack.createPatch("button").apply {
            setColor(Color(grayColor).apply {
                a = 0.2f
            })
        }
        val downPatch = main.assets.legalPack.createPatch("button")

        val activeButtonStyle = TextButtonStyle(
            NinePatchDrawable(activePatch),
            NinePatchDrawable(downPatch),
            null,
            main.assets.smallFont
        ).apply {
            disabled = NinePatchDrawable(disabledPatch)
            downFontColor = accentColor
            fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        val inactiveButtonStyle = TextButtonStyle(
            NinePatchDrawable(inactivePatch),
            NinePatchDrawable(downPatch),
            null,
            main.assets.smallFont
        ).apply {
            disabled = NinePatchDrawable(disabledPatch)
            downFontColor = grayColor
            fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        // Actions
        buttonTable.defaults().padLeft(20f)
        // With 20 on each side, neighbouring buttons end up 40 apart.
        buttonTable.defaults().padRight(20f)

        val reviewButton = TextButton("REVIEW", activeButtonStyle).apply {
            this@PrivacyPolicyDialog.buttonTable.add(this).width(160f).height(70f).align(Align.left)
            // A click on this button makes result receive true.
            this@PrivacyPolicyDialog.setObject(this, true)
        }

        val continueButton = TextButton("CONTINUE", activeButtonStyle).apply {
            this@PrivacyPolicyDialog.buttonTable.add(this).width(160f).height(70f).align(Align.left)
            // A click on this button makes result receive false.
            this@PrivacyPolicyDialog.setObject(this, false)
        }

        isMovable = false

        padTop(30f)
        padBottom(30f)

        // The dialog starts at alpha 0 so it becomes visible through the fade that show applies.
        getColor().a = 0f
    }

    /**
     * Logs the review, then opens the URL; any exception from either call is logged twice, as an
     * exception and as an event whose name is the REVIEW_POLICY_EXCEPTION name with "_E" added,
     * with an empty string when the message is null.
     */
    private fun reviewPolicy() {
        try {
            with(GameConfig.GAME_NAME_ID) {
                main.logNamedEvent(
                    AnalyticsEvent.PRIVACY_POLICY_REVIEWED,
                    "Policy_URL", privacyPolicyUrl
                )

                Gdx.net.openURI(privacyPolicyUrl)
            }
        } catch (e: Exception) {
            main.logException(e)

            main.logEvent(
                "${AnalyticsEvent.REVIEW_POLICY_EXCEPTION.name}_E",
                "Policy_URL", GameConfig.GAME_NAME_ID.privacyPolicyUrl,
                "Exception", e.message ?: ""
            )
        }
    }

    override fun result(`object`: Any?) {
        super.result(`object`)

        // Only Boolean objects are registered through setObject, so the cast holds for both
        // buttons.
        if (`object` as Boolean) {
            reviewPolicy()
            // cancel stops Dialog from hiding itself after result, so the player returns to the
            // dialog after viewing the policy.
            cancel()
        } else {
            main.logNamedEvent(AnalyticsEvent.PRIVACY_POLICY_AGREED)

            // Consent is saved before switchScreen, so it is already stored when the next screen
            // starts.
            main.prefs.consent = true
            switchScreen()
        }
    }
}
