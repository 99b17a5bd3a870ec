/*
 * One action per dialog button, which RateDialog runs from result.
 */
package com.calrator.common.dialog

/** A dialog button's action, handed back to Dialog.result when the button is pressed. */
interface Callback {
    fun execute()
}
