package com.calrator.shologuti.dialog

import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp

open class BaseDialog(val main: GameApp, title: String = "") :
        Dialog(title, main.assets.skin, "dialog") {

    val rowHeight = 75f

    init {
        // centre the title and give the content table its width
        titleLabel.setAlignment(Align.center)
        contentTable.add().width(460f).row()
        isMovable = false
    }

    open fun applyBackgroundColor() {
        // Uses the colour at the saved background index; an index outside boardColours
        // throws.
        main.assets.boardColours[main.prefs.ambience].also {
            color = it
        }
        color.a = 0f
    }
}
