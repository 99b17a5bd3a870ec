/*
 * Modal dialog with two buttons that asks the user to enable tracking in the device settings. The
 * buttons return true or false through result, which plays a click sound and calls
 * main.showSupport only for true. The button colours follow the current ambience. The dialog
 * starts fully transparent, and the stage behind it is dimmed with 70% black.
 */
package com.calrator.shologuti.tracking

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp

class SettingsPromptDialog(private val main: GameApp) : Dialog("", Window.WindowStyle(main.assets.smallFont, Color.WHITE, NinePatchDrawable(main.assets.legalPack.createPatch("button")))) {
    /**
     * The board colour at the ambience index gives the button fill and the pressed text colour.
     */
    private val accentColor: Color = main.assets.boardColours[main.prefs.ambience]
    private val grayColor: Color = Color.valueOf("#757575")

    init {
        // Dim the stage behind the dialog
        val backdrop = Sprite(main.assets.backgroundTexture)
        backdrop.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = SpriteDrawable(backdrop)
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().pad(20f, 10f, 0f, 10f)

        val messageStyle = Label.LabelStyle(main.assets.smallFont, Color.valueOf("#343434"))
        val message = Label("To receive relevant Ads to your interests, please enable Tracking in your Apple iOS settings.", messageStyle).apply { setWrap(true); setAlignment(Align.center) }
        contentTable.add(message).width(400f)

        val upPatch = main.assets.legalPack.createPatch("button").apply { setColor(accentColor) }

        // Up state is the accent-tinted patch with white text. Down state is the untinted patch
        // with accent text. Disabled state is gray at 20% alpha.
        val buttonStyle = TextButton.TextButtonStyle(NinePatchDrawable(upPatch), NinePatchDrawable(main.assets.legalPack.createPatch("button")), null, main.assets.smallFont).apply {
            disabled = NinePatchDrawable(main.assets.legalPack.createPatch("button").apply { setColor(Color(grayColor).apply { a = 0.2f }) })
            downFontColor = accentColor
            this.fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        val settingsButton = TextButton("iOS SETTINGS", buttonStyle)
        buttonTable.add(settingsButton).width(190f).height(70f).align(Align.left)

        // Dialog calls result with this object when the button is clicked and then hides itself
        // unless cancel is called.
        button(settingsButton, true)

        val skipButton = TextButton("NOT NOW", buttonStyle)
        buttonTable.add(skipButton).width(190f).height(70f).align(Align.right)

        button(skipButton, false)

        isMovable = false
        padTop(30f)
        padBottom(30f)
        // Starts invisible; Dialog.show fades it in.
        color.a = 0f
    }

    override fun result(o: Any?) {
        super.result(o)
        main.soundManager.playClickSound()

        // Only the two registered Boolean values reach here, so the cast holds. The skip button
        // (false) only closes the dialog.
        if (o as Boolean) {
            main.showSupport()
        }
    }
}
