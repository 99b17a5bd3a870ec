/*
 * Hosts one PrivacyPolicyDialog on BaseScreen's stage: show opens it, resize shows it again while
 * it is attached so it is re-centred, and onBack does nothing.
 */
package com.calrator.shologuti.consent

import com.calrator.shologuti.GameApp
import com.calrator.shologuti.screens.BaseScreen

class PrivacyPolicyScreen(main: GameApp, private val switchScreen: () -> Unit) : BaseScreen(main, false) {
    private val dialog: PrivacyPolicyDialog = PrivacyPolicyDialog(main, switchScreen)

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        if(dialog.hasParent()) dialog.show(stage)
    }

    override fun show() {
        super.show()
        dialog.show(stage)
    }

    override fun onBack() {
    }
}
