package com.calrator.shologuti.m

import c.b.a.w.a.k.j
import c.b.a.w.a.k.m

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.calrator.shologuti.GameApp

/**
 * Two-button prompt. The settings button passes true and leads to showSupport, while NOT NOW
 * passes false and does nothing more.
 */
class SettingsPromptDialog(private val main: GameApp) : Dialog("", Window.WindowStyle(main.assets.font, Color.WHITE, j(main.assets.atlas.n("button")))) {
    private val accentColor: Color = main.assets.themeColors[main.prefs.themeIndex]
    private val grayColor: Color = Color.valueOf("#757575")

    init {
        // Dim the stage behind the dialog
        val backdrop = Sprite(main.assets.whiteTexture)
        backdrop.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = m(backdrop)
        contentTable.defaults().n(10f, 35f, 10f, 35f)
        buttonTable.defaults().n(20f, 10f, 0f, 10f)

        val messageStyle = Label.LabelStyle(main.assets.font, Color.valueOf("#343434"))
        val message = Label("To receive relevant Ads to your interests, please enable Tracking in your Apple iOS settings.", messageStyle).apply { setWrap(true); setAlignment(1) }
        contentTable.add(message).D(400f)

        val upNatch = main.assets.atlas.n("button").apply { setColor(accentColor) }

        // Tinted accent patch when up and untinted when pressed. Disabled uses grey at 0.2 alpha,
        // with white, accent and grey text to match.
        val buttonStyle = TextButton.TextButtonStyle(j(upNatch), j(main.assets.atlas.n("button")), null, main.assets.font).apply {
            disabled = j(main.assets.atlas.n("button").apply { setColor(Color(grayColor).apply { a = 0.2f }) })
            downFontColor = accentColor
            this.fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        val settingsButton = TextButton("iOS SETTINGS", buttonStyle)
        buttonTable.add(settingsButton).D(190f).i(70f).a(8)

        button(settingsButton, true)

        val skipButton = TextButton("NOT NOW", buttonStyle)
        buttonTable.add(skipButton).D(190f).i(70f).a(16)

        button(skipButton, false)

        g(false)
        padTop(30f)
        padBottom(30f)
        color.a = 0f
    }

    override fun result(o: Any?) {
        super.result(o)
        // The click sound plays for both buttons, before the result is checked.
        main.soundManager.playClick()

        // A null or non-Boolean result object makes this cast throw. Both buttons here pass a
        // Boolean.
        if (o as Boolean) {
            main.showSupport()
        }
    }
}
