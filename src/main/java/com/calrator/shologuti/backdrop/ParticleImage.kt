/*
 * Pooled particle image that scales around its centre and starts invisible at scale 0; reset
 * restores that state and drops leftover actions before reuse.
 */
package com.calrator.shologuti.backdrop

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Pool
import com.badlogic.gdx.utils.Align

class ParticleImage(textureRegion: TextureRegion) : Image(textureRegion), Pool.Poolable {
    init {
        setOrigin(Align.center)
        setScale(0f)
    }

    override fun reset() {
        setScale(0f)
        setPosition(0f, 0f)
        setRotation(0f)
        clearActions()
    }
}
