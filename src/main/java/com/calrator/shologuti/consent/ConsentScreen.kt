/*
 * Shows a spinning loading icon while a consent form is requested, then moves on through
 * switchScreen. With askImmediately the form is requested once in show; otherwise requestConsent
 * runs in show and again on every frame from render, and consentPending lets it act only once.
 * While the consent mode is CHECK_CONSENT it waits, and a timer task switches the mode to
 * DO_NOT_SHOW after 10 seconds so the next frame leaves the screen. onConsentFormVisible hides the
 * spinner and stops that timer once the form appears.
 */
package com.calrator.shologuti.consent

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import common.core.app.AnalyticsEvent
import app.config.ConsentMode

class ConsentScreen(val main: GameApp, private val switchScreen: () -> Unit, private val askImmediately: Boolean = false) : ScreenAdapter() {
    private lateinit var stage: Stage
    private lateinit var rootTable: Table

    /**
     * Stays true until requestConsent has acted once, which stops render from repeating the
     * request on later frames.
     */
    private var consentPending = true
    private val loadingBar = Image(main.assets.legalPack.findRegion("loading_bar"))
    /**
     * This is the shared Timer instance, so stop and clear affect every task on it, not only this
     * screen's timeout.
     */
    val timer: Timer = Timer.instance()!!

    /**
     * Passed as the callback to showConsentForm; stopping and clearing the timer keeps the timeout
     * from changing the consent mode after the form has appeared.
     */
    private fun onConsentFormVisible() {
        loadingBar.setVisible(false)
        timer.stop()
        timer.clear()
    }

    private fun requestConsent() {
        // In CHECK_CONSENT mode nothing happens and the request is retried on the next frame until
        // the mode changes.
        if (GameConfig.consentMode != ConsentMode.CHECK_CONSENT && consentPending) {
            when (GameConfig.consentMode) {
                ConsentMode.SHOW_CONSENT -> main.showConsentForm(switchScreen, ::onConsentFormVisible)
                else -> {
                    main.logNamedEvent(
                        AnalyticsEvent.CONSENT_FORM_RESPONSE,
                        "switchScreen", "Error"
                    )

                    // Any mode other than SHOW_CONSENT leaves this screen straight away, and the
                    // timeout is dropped.
                    timer.clear()
                    switchScreen()
                }
            }
            // Cleared after either branch, so later frames skip the request entirely.
            consentPending = false
        }
    }

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        stage.draw()
        stage.act()

        // Without askImmediately this polls once per frame, which is how a mode change made by the
        // timeout is picked up.
        if(!askImmediately) requestConsent()
    }

    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        rootTable.clear()
        rootTable.add(loadingBar).width(64f).height(64f).row()
    }

    override fun show() {
        super.show()
        stage = Stage(
            ExtendViewport(480f, 800f),
            main.assets.batch
        )

        rootTable = Table().apply {
            setFillParent(true)
            setBackground(SpriteDrawable(Sprite(main.assets.backgroundTexture).apply { setColor(Color.WHITE) }))
        }
        stage.addActor(rootTable)

        loadingBar.apply {
            setOrigin(Align.center)
            // Spins the icon anticlockwise forever, one full turn every 4 seconds, around its
            // centre.
            addAction(Actions.forever(Actions.rotateBy(-360f, 4f)))
            setPosition(this@ConsentScreen.stage.width / 2f, this@ConsentScreen.stage.height / 2f, Align.center)
        }

        if (askImmediately) {
            main.showConsentForm(switchScreen, ::onConsentFormVisible)
        } else {
            requestConsent()

            // Give up on the consent check after 10 seconds
            timer.scheduleTask(object : Timer.Task() {
                // Fires 10 seconds after show; the repeat count of 1 would run it again a second
                // later, but run clears the timer, so it acts only once.
                override fun run() {
                    main.logNamedEvent(
                        AnalyticsEvent.CONSENT_FORM_RESPONSE,
                        "switchScreen", "Timer"
                    )

                    // On the next frame requestConsent takes the non-SHOW_CONSENT branch, which
                    // logs the event and calls switchScreen.
                    GameConfig.consentMode = ConsentMode.DO_NOT_SHOW
                    timer.clear()
                }
            }, 10f, 1f, 1)
        }

        // The banner is hidden for as long as this screen is up.
        main.setBannerVisible(false)

        Gdx.input.setInputProcessor(stage)
    }
}
