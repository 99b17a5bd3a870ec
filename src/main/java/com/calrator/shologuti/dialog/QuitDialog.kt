/*
 * Offers four in-game choices: YES goes to the home screen, RATE, NO keeps playing, and RESTART.
 * The first three buttons share one row and RESTART spans the row below. Each button carries a
 * Callback as its result object, and result plays a click and then runs that callback. Showing the
 * dialog displays a small native ad and hiding it removes the ad.
 */
package com.calrator.shologuti.dialog

import com.badlogic.gdx.scenes.scene2d.Stage
import com.calrator.common.dialog.Callback
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.calrator.shologuti.GameApp
import app.config.NativeAdSize

class QuitDialog(main: GameApp) : BaseDialog(main, " WANT TO QUIT THIS GAME ? ") {
    init {
        val yesButton = TextButton("YES", skin)
        buttonTable.add(yesButton).width(120f).height(rowHeight).padTop(15f)
        button(yesButton, object : Callback {
            override fun execute() {
                // remove() takes the dialog off the stage at once, without the hide fade, before
                // the screen changes and the interstitial ad shows.
                remove()
                main.setScreen(main.homeScreen)
                main.showInterstitialAd()
            }
        })

        val rateButton = TextButton("RATE", skin)
        buttonTable.add(rateButton).width(120f).height(rowHeight).padTop(15f)
        button(rateButton, object : Callback {
            override fun execute() {
                main.openRatePage()
                // cancel() keeps the dialog open after the rate page is requested.
                cancel()
            }
        })

        val noButton = TextButton("NO", skin)
        buttonTable.add(noButton).width(120f).height(rowHeight).padTop(15f).row()
        button(noButton, object : Callback {
            override fun execute() {
                // Before the dialog hides, animateArrow is called on every player of gameScreen.
                main.gameScreen.players.forEach {
                    it.animateArrow()
                }
                hide()
            }
        })

        val restartButton = TextButton("RESTART", skin)
        // The earlier .row() on NO ends the first row, and colspan(3) lets RESTART span all three
        // of its columns.
        buttonTable.add(restartButton).colspan(3).width(200f).height(rowHeight).padTop(15f).padBottom(20f)
        button(restartButton, object : Callback {
            override fun execute() {
                remove()
                main.setScreen(main.gameScreen)
                main.showInterstitialAd()
            }
        })


        pack()
    }


    override fun hide() {
        main.showNativeAd(false, NativeAdSize.SMALL)
        super.hide()
    }

    override fun result(o: Any?) {
        main.soundManager.playClickSound()
        (o as Callback).execute()
    }

    override fun show(stage: Stage): Dialog {
        main.showNativeAd(true, NativeAdSize.SMALL)
        return super.show(stage)
    }
}
