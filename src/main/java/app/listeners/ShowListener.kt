/*
 * A single callback, onShow, with no arguments and no result.
 */
package app.listeners

interface ShowListener {
    fun onShow()
}
