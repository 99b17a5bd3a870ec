/*
 * Keeps an Int clamped to min..max and shows it in the middle label. The buttons run only the
 * listeners given to setStepListeners, so pressing them changes nothing until those call decrease
 * or increase. placeIn puts the title into one table and the stepper row into another at the same
 * row height, so the two columns line up.
 */
package com.calrator.shologuti.ui.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp

/**
 * A labelled number with - and + buttons. The number moves by the configured step and stays
 * within the configured bounds.
 */
class NumberStepper(main: GameApp, title: String) {
    private val label = Label(title, main.assets.skin, "small")
    private val valueLabel = Label("0", main.assets.skin, "small")
    private val minusButton = TextButton("-", main.assets.skin)
    private val plusButton = TextButton("+", main.assets.skin)
    /**
     * min and max both start at 0, so value stays 0 until configure widens the range.
     */
    private var min = 0
    private var max = 0
    private var step = 1

    var value = 0
        private set(newValue) {
            // coerceIn throws if min > max, so configure needs min <= max; with max 25, value 24
            // plus step 1 gives 25, and one more step still gives 25.
            field = newValue.coerceIn(min, max)
            valueLabel.setText(field)
        }

    fun placeIn(labels: Table, buttons: Table, width: Float) {
        labels.add(label).height(ToggleOption.ROW_HEIGHT).left().row()
        val stepper = Table()
        valueLabel.setAlignment(Align.center)
        stepper.add(minusButton).size(ToggleOption.ROW_HEIGHT)
        stepper.add(valueLabel).expandX().fillX()
        stepper.add(plusButton).size(ToggleOption.ROW_HEIGHT)
        buttons.add(stepper).width(width).height(ToggleOption.ROW_HEIGHT).row()
    }

    fun configure(min: Int, max: Int, step: Int) {
        this.min = min
        this.max = max
        this.step = step
        // Reassigning runs the setter, which clamps the old value into the new range and refreshes
        // the label.
        value = value
    }

    fun setStepListeners(decreaseListener: ClickListener, increaseListener: ClickListener) {
        minusButton.addListener(decreaseListener)
        plusButton.addListener(increaseListener)
    }

    fun decrease() {
        value -= step
    }

    fun increase() {
        value += step
    }
}
