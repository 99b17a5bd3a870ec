package com.calrator.shologuti.backdrop

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

class GradientImage(white: TextureRegion) : Sprite(white) {
    /**
     * With z false, a is on top and b at the bottom. With z true, a is on the left and b on the
     * right.
     */
    fun setGradient(a: Color, b: Color, z: Boolean) {
        val fs = vertices
        val g = a.toFloatBits()
        val g1 = b.toFloatBits()
        // Color slots of the four sprite vertices
        fs[2] = if (z) g else g1
        fs[7] = g
        fs[12] = if (z) g1 else g
        fs[17] = g1
    }
}
