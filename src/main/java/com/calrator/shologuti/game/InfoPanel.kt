/*
 * A scene2d Table exposing a lateinit Label that must be assigned before it is read.
 */
package com.calrator.shologuti.game

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table

class InfoPanel public constructor() : Table() {

    public lateinit var label: Label
}
