/*
 * Draws one store row with the title, the price, and either a BOUGHT label or a BUY button, on a
 * white-tinted nine-patch. The BUY listener plays a click and passes the item to
 * main.storage.purchase. The row reads the purchased flag only when it is built, so a change
 * appears only in a new view, such as the ones StoreDialog.refreshContent creates.
 */
package com.calrator.shologuti.store

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect

class InAppItemView(main: GameApp, inAppItem: InAppItem) : Table(main.assets.skin) {
    init {
        val patch = main.assets.skin.atlas.createPatch("btn_default_focused")
        patch.color = Color.WHITE
        background = NinePatchDrawable(patch)
        add(Label(inAppItem.title, skin, "small").apply { setAlignment(Align.center) }).width(155f).padLeft(10f).padRight(20f)
        add(Label(inAppItem.price, skin, "small").apply {
            setAlignment(Align.center)
        }).width(142f).padLeft(0f).padRight(10f)
        // The purchased flag picks both the control and its width: 104 for the label and 110 for
        // the button.
        val purchaseControl = if (inAppItem.purchased) {
            Label("BOUGHT", main.assets.skin, "small").apply {
                setAlignment(Align.center)
            }
        } else {
            TextButton("BUY", skin).apply {
                addListener(BuyClickListener(main, inAppItem))
            }
        }
        add(purchaseControl).width(if (inAppItem.purchased) 104f else 110f).height(60f).padRight(10f).padLeft(if (inAppItem.purchased) 20f else 20f)
    }

    internal class BuyClickListener(private val main: GameApp, private val inAppItem: InAppItem) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.CLICK_SOUND)
            // This only starts the purchase. The outcome arrives later through the purchase
            // observer set up in PurchaseHandler.initialize.
            main.storage.purchase(inAppItem)
            super.clicked(event, x, y)
        }
    }
}
