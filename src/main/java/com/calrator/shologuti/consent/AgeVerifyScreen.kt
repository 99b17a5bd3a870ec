/*
 * Shows an age check before the game: a whole-number age slider, a label that mirrors its value, a
 * REVIEW button that opens the privacy policy URL and a CONTINUE button that stores the chosen
 * age. show builds the stage and every widget, and resize lays them out in the root table, so
 * resize relies on the lateinit fields that show assigns. The slider's change listener keeps the
 * age label and the CONTINUE button's disabled state in step with the value. CONTINUE saves the
 * age to preferences, logs it and calls switchScreen, and isAccepted then blocks any further
 * clicks.
 */
package com.calrator.shologuti.consent

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import common.core.app.AnalyticsEvent
import java.util.Locale

class AgeVerifyScreen(val main: GameApp, val switchScreen: () -> Unit) : ScreenAdapter() {
    private lateinit var stage: Stage
    private lateinit var rootTable: Table

    private lateinit var topLabel: Label
    private lateinit var ageLabel: Label
    private lateinit var slider: Slider
    private lateinit var bottomLabel: Label

    /**
     * Becomes true after the first accepted CONTINUE click, and from then on that click handler
     * does nothing.
     */
    var isAccepted: Boolean = false
    /**
     * Top of the slider range; reaching it makes the label show a trailing plus, as in "60+".
     */
    private val maxAge: Float = 60.0f
    /**
     * Created once with the screen and refilled in show, which clears it first so a second show
     * does not add the buttons twice.
     */
    private val buttonRow = Table()
    private val accentColor: Color = Color.valueOf("#6200EE")
    private val grayColor: Color = Color.valueOf("#757575")
    private val policyUrl: String = GameConfig.GAME_NAME_ID.privacyPolicyUrl
    /**
     * The slider's minimum and the initial age text, so an untouched slider reads
     * 2, or 3 on iOS.
     */
    private val minAge: Float = if (Gdx.app.type == Application.ApplicationType.iOS) 3.0f else 2.0f

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // act runs before draw, so changes made by actions or listeners in this frame appear in
        // the same frame.
        stage.act()
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)

        // The table is emptied and rebuilt on each resize, so widgets are never added twice; rows
        // stack top to bottom in this order.
        rootTable.clear()
        rootTable.add(topLabel).width(470f).row()
        rootTable.add(ageLabel).width(70f).height(65f).padTop(20f).row()
        rootTable.add(slider).width(460f).height(50f).padTop(10f).row()
        rootTable.add(bottomLabel).width(470f).padTop(30f).row()
        rootTable.add(buttonRow).width(470f).height(75f).padTop(50f).row()
        rootTable.padBottom(70f)
    }

    override fun show() {
        // The minimum world size is 480 by 800, so the fixed widths of 460 to 470 used in resize
        // fit across the screen.
        val viewport = ExtendViewport(480f, 800f)
        val batch = main.assets.batch
        stage = Stage(viewport, batch)

        // LABELS
        val labelStyle = Label.LabelStyle(main.assets.smallFont, Color.valueOf("#343434"))

        topLabel = Label("Please verify your age to launch the game.".uppercase(Locale.ENGLISH), labelStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }

        ageLabel = Label("${minAge.toInt()}", Label.LabelStyle(main.assets.smallFont, Color.WHITE)).apply {
            setAlignment(Align.center)
            // The label's background is the "square" nine-patch tinted with the accent colour,
            // giving white text on a coloured box.
            style.background = NinePatchDrawable(main.assets.legalPack.createPatch("square").apply { setColor(accentColor) })
        }

        bottomLabel = Label("I have read and accept the user agreement and Sampleworks's privacy and cookie policy.".uppercase(Locale.ENGLISH), labelStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }

        // BUTTONS

        val buttonStyle = TextButton.TextButtonStyle(
            NinePatchDrawable(main.assets.legalPack.createPatch("button").apply { setColor(accentColor) }),
            NinePatchDrawable(main.assets.legalPack.createPatch("button")),
            null,
            main.assets.smallFont
        ).apply {
            // A disabled button uses the gray patch at alpha 0.2 with gray text.
            disabled = NinePatchDrawable(main.assets.legalPack.createPatch("button").apply {
                setColor(Color(grayColor).apply { a = 0.2f })
            })
            downFontColor = accentColor
            fontColor = Color.WHITE
            disabledFontColor = grayColor
        }

        val nextButton = TextButton("CONTINUE", buttonStyle).apply {
            // Starts disabled because the slider starts at minAge; the slider listener enables it
            // once another age is picked.
            isDisabled = true
            setColor(Color.WHITE)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // The handler checks the value itself as well as relying on the disabled flag,
                    // and isAccepted limits the action to one successful click.
                    if(slider.value != minAge && !isAccepted) {
                        // With a step of 1 the value is already whole, so toInt only drops the
                        // fraction; the top value 60 is stored as 60 although the label shows
                        // "60+".
                        main.prefs.age = slider.value.toInt()
                        main.logNamedEvent(AnalyticsEvent.AGE_CONTINUE, "Age", main.prefs.age.toString())

                        switchScreen()
                        // The flag is set after switchScreen, so any click handled after this one
                        // skips the block.
                        isAccepted = true
                    }

                    super.clicked(event, x, y)
                }
            })
        }

        // PRIVACY BUTTON
        val privacyButton = TextButton("REVIEW", buttonStyle).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.logNamedEvent(
                        AnalyticsEvent.PRIVACY_POLICY_REVIEWED,
                        "Policy_URL", policyUrl,
                        "Screen", "COPPAScreen"
                    )

                    // The URL is the one read into policyUrl when the screen was constructed.
                    Gdx.net.openURI(policyUrl)

                    super.clicked(event, x, y)
                }
            })
        }

        buttonRow.clear()
        buttonRow.defaults().padLeft(25f).padRight(25f)
        buttonRow.add(privacyButton).width(170f).height(75f)
        buttonRow.add(nextButton).width(170f).height(75f)

        val slideStyle = Slider.SliderStyle(
            NinePatchDrawable(main.assets.legalPack.createPatch("bar").apply { setColor(accentColor) }),
            TextureRegionDrawable(main.assets.legalPack.findRegion("knob"))
        ).apply {
            // Zeroing the bar's left and right widths lets the knob travel the full bar width
            // instead of stopping at the nine-patch edges.
            background.leftWidth = 0f
            background.rightWidth = 0f
        }

        // Range is minAge..maxAge in steps of 1, so only whole ages can be picked.
        slider = Slider(minAge, maxAge, 1f, false, slideStyle).apply {
            addListener(object : ChangeListener() {
                override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                    val value: Float = slider.value
                    // For example 60 shows "60+" and 25 shows "25".
                    ageLabel.setText(if (value == maxAge) {
                        "${value.toInt()}+"
                    } else {
                        "${value.toInt()}"
                    })

                    // The button is disabled only at the minimum age, for example at 2, or at 3 on
                    // iOS; any other value enables it.
                    nextButton.setDisabled(value == minAge)
                }
            })
        }

        // Filled with the widgets in resize; setFillParent makes it cover the whole stage.
        rootTable = Table().apply {
            setFillParent(true)
            setBackground(SpriteDrawable(Sprite(main.assets.backgroundTexture).apply { setColor(Color.WHITE) }))
        }
        stage.addActor(rootTable)

        // The stage must be the input processor, or the slider and buttons would receive no
        // touches.
        Gdx.input.setInputProcessor(stage)
    }
}
