/*
 * Lists the visible store items as InAppItemView rows, with RESTORE and CANCEL below them. The
 * dialog starts invisible and transparent. show makes it visible, and CANCEL sets alpha back to 0
 * and removes the dialog. refreshContent rebuilds the rows from the current enum state. When no
 * item is visible, it shows a notice instead of rows and keeps only CANCEL. RESTORE asks
 * main.storage to restore purchases.
 */
package com.calrator.shologuti.store

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.dialog.BaseDialog

class StoreDialog(main: GameApp) : BaseDialog(main, "PURCHASE STORE") {
    private val restoreButton: TextButton = TextButton("RESTORE", skin)
    private val cancelButton: TextButton = TextButton("CANCEL", skin)

    init {
        titleLabel.setAlignment(Align.center)
        contentTable.defaults().pad(10f, 2f, 10f, 2f)
        // Entries are declared not visible, so if the dialog is built before handleInstall marks
        // them visible, no rows appear.
        for (item in InAppItem.values()) {
            if (item.visible) {
                contentTable.add(InAppItemView(main, item)).width(480f).row()
            }
        }
        buttonTable.defaults().space(5f)
        buttonTable.add(restoreButton).width(200f).height(rowHeight).row()
        restoreButton.addListener(RestoreClickListener(main))
        buttonTable.add(cancelButton).width(200f).height(rowHeight).row()
        cancelButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playClickSound()
                // Alpha is set to zero and the dialog is removed at once, without the hide fade.
                color.a = 0f
                remove()
                super.clicked(event, x, y)
            }
        })

        padBottom(20f)
        isVisible = false
        applyBackgroundColor()
        color.a = 0f
    }

    /** The dialog is invisible until it is shown. */
    override fun show(stage: Stage): Dialog {
        isVisible = true
        return super.show(stage)
    }

    override fun result(o: Any?) {
        if (o as Boolean) {
            main.storage.restorePurchases()
        }
    }

    fun refreshContent() {
        contentTable.clear()
        for (item in InAppItem.values()) {
            if (item.visible) {
                // Rebuilt rows also get the row height, and they are narrower than the 480 used in
                // init.
                contentTable.add(InAppItemView(main, item)).width(460f).height(rowHeight).row()
            }
        }
        contentTable.children.apply {
            // This check runs after the loop, so it is true only when no entry was visible.
            if (isEmpty) {
                contentTable.add(Label("NO ITEM FOUND TO BUY", main.assets.skin, "small").apply {
                    setAlignment(Align.center)
                }).width(480f)
                // With nothing to buy, RESTORE is left out and only CANCEL remains.
                buttonTable.clear()
                buttonTable.add(cancelButton).width(200f).height(rowHeight)
            } else {
                buttonTable.clear()
                buttonTable.add(restoreButton).width(200f).height(rowHeight).row()
                buttonTable.add(cancelButton).width(200f).height(rowHeight)
            }
        }

    }

    /**
     * This is a nested class rather than an inner one, so it has no access to the dialog and
     * reaches storage through the main it is given.
     */
    internal class RestoreClickListener : ClickListener {
        private val main: GameApp

        constructor(main: GameApp) {
            this.main = main
        }

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.soundManager.playClickSound()
            main.storage.restorePurchases()
            // This cancel() belongs to ClickListener and stops tracking the current touch. It does
            // not close the dialog.
            cancel()
            super.clicked(event, x, y)
        }

    }
}
