/*
 * Wraps a TextButton whose checked state is the option's on/off value. A click flips isChecked,
 * and the ChangeListener then rewrites the text to ON or OFF. The label and the button go into two
 * tables with the same row height, so their rows line up.
 */
package com.calrator.shologuti.ui.widgets

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp

/** A labelled on/off button: the label goes in one table's row, the button in another's. */
class ToggleOption(main: GameApp, title: String, on: Boolean) {
    private val label = Label(title, main.assets.skin, "small")
    private val button = TextButton(stateText(on), main.assets.skin)

    init {
        // This is set before the listener exists, and the constructor text already matches, so no
        // change handling is needed here.
        button.isChecked = on
        button.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent, actor: Actor) {
                button.setText(stateText(button.isChecked))
            }
        })
    }

    fun addTo(labels: Table, buttons: Table) {
        labels.add(label).height(ROW_HEIGHT).left().row()
        buttons.add(button).width(120f).height(ROW_HEIGHT).row()
    }

    fun addToggleListener(listener: ClickListener) {
        button.addListener(listener)
    }

    private fun stateText(on: Boolean) = if (on) "ON" else "OFF"

    companion object {
        const val ROW_HEIGHT = 60f
    }
}
