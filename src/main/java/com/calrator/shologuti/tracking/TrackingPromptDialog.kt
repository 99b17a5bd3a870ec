/*
 * Single-button dialog that explains ad tracking before the system permission screen. It shows a
 * large-font heading over a small-font message and uses ambience-tinted button styling. Confirming
 * hides the dialog at once, records attPopupRequested in prefs and turns sound on through
 * main.setSoundOn. The dialog starts transparent so it can be faded in.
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

class TrackingPromptDialog(private val main: GameApp) : Dialog("", Window.WindowStyle(main.assets.smallFont, Color.WHITE, NinePatchDrawable(main.assets.legalPack.createPatch("button")))) {
    private val accentColor: Color = main.assets.boardColours[main.prefs.ambience]
    private val grayColor: Color = Color.valueOf("#757575")

    init {
        // Dim the stage behind the dialog
        val backdrop = Sprite(main.assets.backgroundTexture)
        backdrop.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = SpriteDrawable(backdrop)
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        // Only top padding, since there is one button.
        buttonTable.defaults().padTop(20f)

        val headingStyle = Label.LabelStyle(main.assets.smallFont, Color.valueOf("#343434"))
        val messageStyle = Label.LabelStyle(main.assets.largeFont, Color.valueOf("#343434"))
        // The heading takes messageStyle (large font) and the message below takes headingStyle
        // (small font).
        val heading = Label("Sholo Guti Champ wants to stay free for you", messageStyle).apply { setWrap(true); setAlignment(Align.center) }
        contentTable.add(heading).width(390f).row()
        val message = Label("Ads help support our business. Tap 'Allow tracking' on the next screen to give permission to show ads that are more relevant to you.", headingStyle).apply { setWrap(true); setAlignment(Align.center) }
        contentTable.add(message).width(400f)

        val upNinePatch = main.assets.legalPack.createPatch("button").apply { setColor(accentColor) }
        val downNinePatch = main.assets.legalPack.createPatch("button")
        val disabledNinePatch = main.assets.legalPack.createPatch("button").apply { setColor(Color(grayColor).apply { a = 0.2f }) }

        val buttonStyle = TextButton.TextButtonStyle(NinePatchDrawable(upNinePatch), NinePatchDrawable(downNinePatch), null, main.assets.smallFont).apply {
            disabled = NinePatchDrawable(disabledNinePatch)
            downFontColor = accentColor
            this.fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        val confirmButton = TextButton("CONTINUE", buttonStyle)
        // Left alignment within the cell.
        buttonTable.add(confirmButton).width(160f).height(70f).align(Align.left)

        button(confirmButton, true)

        isMovable = false
        padTop(30f)
        padBottom(30f)
        color.a = 0f
    }

    override fun result(o: Any?) {
        super.result(o)
        if (o as Boolean) {
            // Alpha is reset and the dialog is removed directly, so it vanishes without the Dialog
            // fade-out.
            color.a = 0f
            remove()
            // After confirmation the preference flag is set and sound is switched on; a false
            // result does nothing here.
            main.prefs.attPopupRequested = true
            main.setSoundOn(true)
        }
    }
}
