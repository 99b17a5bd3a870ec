/*
 * Shared frame for every screen: one Stage per screen instance on a 480x800 ExtendViewport, using
 * the app's shared batch. Each frame, render clears the screen to white, draws the app background
 * and then the stage. show makes this stage the input processor and sends both the Android back
 * key and Escape to the subclass's onBack. applyThemeColor recolours the root background sprite
 * with the same rule show uses.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.shologuti.GameApp

/**
 * Base screen. show builds a fresh root and listeners. resize clears root and re-adds the top
 * panel when showTopPanel is set. Subclasses add their layout after calling super.resize.
 */
abstract class BaseScreen(
    val main: GameApp,
    private val showTopPanel: Boolean
) : ScreenAdapter() {

    /**
     * ExtendViewport keeps at least 480x800 virtual units and extends one axis on other aspect
     * ratios. The stage lives as long as the screen, across repeated show calls.
     */
    val stage: Stage = Stage(
        ExtendViewport(480f, 800f),
        main.assets.batch
    )

    /**
     * Shared row height; AboutScreen uses it for its 75-unit button rows.
     */
    val rowHeight: Float = 75f

    /**
     * root and topPanel are assigned in show, so resize and applyThemeColor must not run before
     * it. backButton is assigned only when showTopPanel is true.
     */
    lateinit var root: Table
    private lateinit var topPanel: Table
    lateinit var backButton: ImageButton

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        main.background.draw()
        // act runs before draw, so actions and layout are updated before the frame is drawn.
        stage.act()
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        main.background.resize(width, height)
        // The third argument centres the camera on the resized virtual world.
        stage.viewport.update(width, height, true)
        // clear removes every cell, so subclasses must re-add all of their content after calling
        // super.resize.
        root.clear()
        if (showTopPanel) {
            root.add(topPanel).width(460f).row()
        }
    }

    abstract fun onBack()

    fun applyThemeColor() {
        (root.background as SpriteDrawable).sprite.setColor(
            if (main.prefs.gradient) Color.CLEAR else main.assets.boardColours[main.prefs.ambience]
        )
        if (main.prefs.gradient) {
            main.background.updateGradient()
        }
    }

    override fun show() {
        // Clearing the stage also drops the root-level listeners, so the keyDown listener added
        // below does not pile up over repeated visits.
        stage.clear()

        root = Table()
        root.setFillParent(true)
        root.defaults().pad(10f)

        val bg = Sprite(main.assets.backgroundTexture)
        bg.setColor(if (main.prefs.gradient) Color.CLEAR else main.assets.boardColours[main.prefs.ambience])
        root.setBackground(SpriteDrawable(bg))

        stage.addActor(root)

        topPanel = Table()

        if (showTopPanel) {
            backButton = ImageButton(main.assets.skin, "back")
            backButton.image.setColor(main.assets.textColours[main.prefs.ambience])
            backButton.setSize(50f, 50f)
            // With Align.center, the 50x50 button's lower-left corner lands at 415, 17.5.
            backButton.setPosition(
                440f,
                42.5f,
                Align.center
            )
            backButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    onBack()
                    super.clicked(event, x, y)
                }
            })
            topPanel.right().add(backButton).width(50f).height(50f)
        }

        stage.addListener(object : InputListener() {
            override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack()
                }
                // InputListener.keyDown returns false by default, so the key event is not marked
                // as handled.
                return super.keyDown(event, keycode)
            }
        })

        // Each show takes input over to this stage, so the previous screen's stage stops receiving
        // events.
        Gdx.input.inputProcessor = stage
    }
}
