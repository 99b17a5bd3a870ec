/*
 * Pressing a button makes Dialog call result with that button's object: RATE's Callback runs,
 * while LATER passes null, so only the click sound plays.
 */
package com.calrator.shologuti.popup

import com.calrator.common.dialog.Callback
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.dialog.BaseDialog

/**
 * Asks for a rating. RATE opens the store's rate page, the path QuitDialog's RATE takes, then
 * shows thanksDialog; LATER only closes.
 */
class RateDialog(main: GameApp) : BaseDialog(main, "ENJOYING THE GAME ?") {
    val thanksDialog = BaseDialog(main, "THANKS FOR RATING !")

    init {
        buttonTable.defaults().width(150f).height(rowHeight).space(20f)
        button("RATE", object : Callback {
            override fun execute() {
                main.openRatePage()
                // stage is the rate dialog's stage at the moment of the press, so the thanks
                // dialog opens where the prompt was.
                thanksDialog.show(stage)
            }
        })
        button("LATER")
        thanksDialog.buttonTable.defaults().width(150f).height(rowHeight)
        thanksDialog.button("OK")
    }

    override fun result(o: Any?) {
        main.soundManager.playClickSound()
        (o as Callback?)?.execute()
    }
}
