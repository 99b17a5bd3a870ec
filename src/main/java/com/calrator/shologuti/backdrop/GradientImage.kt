package com.calrator.shologuti.backdrop

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

class GradientImage(white: TextureRegion) : Sprite(white) {
    /**
     * With horizontal false, firstColor is on top and secondColor at the bottom. With horizontal
     * true, firstColor is on the left and secondColor on the right.
     */
    fun setGradient(firstColor: Color, secondColor: Color, horizontal: Boolean) {
        val verts = vertices
        val firstBits = firstColor.toFloatBits()
        val secondBits = secondColor.toFloatBits()
        // Color slots of the four sprite vertices
        verts[2] = if (horizontal) firstBits else secondBits
        verts[7] = firstBits
        verts[12] = if (horizontal) secondBits else firstBits
        verts[17] = secondBits
    }
}
