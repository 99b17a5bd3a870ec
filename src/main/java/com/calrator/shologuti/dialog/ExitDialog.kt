/*
 * Asks the player to confirm leaving the app, with YES giving the result true and NO giving false.
 * Showing the dialog brings up a small native ad and hiding it takes that ad down. The result
 * plays a click and exits the app only when the result is true.
 */
package com.calrator.shologuti.dialog

import app.config.NativeAdSize
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp

class ExitDialog(main: GameApp) : BaseDialog(main, "WANT TO EXIT ?") {
    init {
        buttonTable.apply {
            defaults().space(20f)
            val yesButton = TextButton("YES", skin)
            add(yesButton).width(140f).height(rowHeight).align(Align.left)
            button(yesButton, true)

            val noButton = TextButton("NO", skin)
            add(noButton).width(140f).height(rowHeight)
            button(noButton, false)

            // Enter gives the same true result as YES, so pressing it exits the app.
            key(Input.Keys.ENTER, true)
        }
        pack()
        applyBackgroundColor()
    }

    override fun hide() {
        main.showNativeAd(false, NativeAdSize.SMALL)
        super.hide()
    }

    override fun result(o: Any?) {
        main.soundManager.playClickSound()
        // The cast needs every result to be a Boolean, and both buttons and the Enter key supply
        // one.
        if (o as Boolean)
            main.exitApp()
    }

    override fun show(stage: Stage): Dialog {
        main.showNativeAd(true, NativeAdSize.SMALL)
        return super.show(stage)
    }
}
