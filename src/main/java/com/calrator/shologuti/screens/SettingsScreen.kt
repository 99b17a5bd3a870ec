/*
 * Settings menu for board view, sound, ambience colours, data consent, ad personalization, store
 * and about. Widget listeners write changes straight into prefs. The dialogs are built once and
 * shown on the stage, and onBack closes any open dialog before it leaves for the home screen.
 * resize rebuilds mainTable and adds the consent, personalize and store buttons only when their
 * conditions hold. applyTheme recolours this screen and the dialogs of the home and game screens,
 * and switchScreen is the callback the consent screen uses to come back.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.consent.ConsentScreen
import com.calrator.shologuti.dialog.OptionsDialog
import com.calrator.shologuti.tracking.SettingsPromptDialog
import com.calrator.shologuti.store.StoreDialog

class SettingsScreen(main: GameApp, showTopPanel: Boolean = false) : BaseScreen(main, showTopPanel) {
    private val mainTable = Table()
    val soundBox = CheckBox("SOUND", main.assets.skin)
    val themeSelect = SelectBox<String>(main.assets.skin)
    private val settingsRow = Table()
    private val ambienceButton = TextButton("AMBIENCE", main.assets.skin)
    private val privacyButton = TextButton("DATA CONSENT", main.assets.skin)
    private val aboutButton = TextButton("ABOUT US", main.assets.skin)
    private val storeButton = TextButton("STORE", main.assets.skin)
    private val personalizeButton = TextButton("PERSONALIZE ADS", main.assets.skin)


    /**
     * The panels are kept as fields so that resize can show an open one again and onBack can close
     * it.
     */
    val ambiencePanel = OptionsDialog(main)
    val storePanel = StoreDialog(main)
    val personalizePanel = SettingsPromptDialog(main)

    init {
        mainTable.defaults().pad(5f)
        settingsRow.defaults().pad(10f)

        // Item order sets the stored index: "DOT VIEW" is 0 and "NUM VIEW" is 1. The saved index
        // is applied before any listener is added, so the initial selection neither plays a click
        // nor writes back to prefs.
        themeSelect.setItems(com.badlogic.gdx.utils.Array(arrayOf("DOT VIEW", "NUM VIEW")))
        themeSelect.selectedIndex = main.prefs.theme
        themeSelect.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent, actor: Actor) {
                main.prefs.theme = themeSelect.selectedIndex
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
            }
        })

        // This plays the click when the box is tapped open; the ChangeListener plays another one
        // when an item is picked.
        themeSelect.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                super.clicked(event, x, y)
            }
        })

        val colour: Color = main.assets.foreColour
        // The list background is the inverse of the text colour at full opacity; e.g. a white
        // foreColour (1,1,1) gives black (0,0,0).
        themeSelect.scrollPane.color = Color(1 - colour.r, 1 - colour.g, 1 - colour.b, 1f)
        settingsRow.add(themeSelect).width(200f)

        // The saved state is set before the listener is attached, so startup does not play a click
        // or write prefs.
        soundBox.isChecked = main.prefs.sound
        soundBox.label.color = main.assets.foreColour
        soundBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent, actor: Actor) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND, true)
                main.prefs.sound = soundBox.isChecked
            }
        })
        settingsRow.add(soundBox).width(220f).height(60f)
        // pack sizes the row to its two cells before it is placed in mainTable.
        settingsRow.pack()

        ambienceButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                ambiencePanel.show(stage)
                super.clicked(event, x, y)
            }
        })

        privacyButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                // A new consent screen is created on each click, with switchScreen passed as its
                // way back.
                main.setScreen(ConsentScreen(main, this@SettingsScreen::switchScreen, true))
                super.clicked(event, x, y)
            }
        })

        aboutButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                main.setScreen(main.aboutScreen)
                super.clicked(event, x, y)
            }
        })

        storeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                // Content is refreshed before the dialog is shown, so it opens with current data.
                storePanel.refreshContent()
                storePanel.show(stage)
                super.clicked(event, x, y)
            }
        })

        personalizeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                personalizePanel.show(stage)
                super.clicked(event, x, y)
            }
        })
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // resize can run many times, so the table is cleared and every condition below is checked
        // again. For example, the personalize button shows up only once a tracking popup was
        // requested and tracking is denied.
        mainTable.clear()
        mainTable.top().add(settingsRow).height(100f).row()
        mainTable.add(ambienceButton).width(320f).height(rowHeight).row()
        if (GameConfig.consentFlowEnabled) {
            mainTable.add(privacyButton).width(320f).height(rowHeight).row()
        }
        if (main.prefs.attPopupRequested && GameConfig.isTrackingDenied()) {
            mainTable.add(personalizeButton).width(320f).height(rowHeight).row()
        }
        if (GameConfig.isFirstRun) {
            mainTable.add(storeButton).width(320f).height(rowHeight).row()
        }
        mainTable.add(aboutButton).width(320f).height(rowHeight).row()
        root.add(mainTable).height(350f)
        // Dialogs that are still open are shown again so they are placed on the resized stage.
        if (ambiencePanel.hasParent()) ambiencePanel.show(stage)
        if (storePanel.hasParent()) storePanel.show(stage)
        if (personalizePanel.hasParent()) personalizePanel.show(stage)
        root.padBottom(320f)
    }

    override fun onBack() {
        // Only one action runs per press, checked in this order: ambience, store, personalize.
        // Only when none of them is open does the press play a click and return to the home
        // screen.
        if (ambiencePanel.hasParent()) {
            ambiencePanel.remove()
            return
        } else if (storePanel.hasParent()) {
            storePanel.remove()
            return
        } else if (personalizePanel.hasParent()) {
            personalizePanel.remove()
            return
        }
        main.soundManager.playSound(SoundEffect.CLICK_SOUND)
        main.setScreen(main.homeScreen)
    }

    /**
     * Precondition: index must be valid for boardColours. Without the gradient,
     * root.background must be a SpriteDrawable or the cast throws.
     */
    fun applyTheme(index: Int) {
        if (main.prefs.gradient) {
            // With the gradient on, the background is recoloured by applyThemeColor, and index is
            // not used for it.
            applyThemeColor()
        } else {
            val background: SpriteDrawable = root.background as SpriteDrawable
            background.sprite.color = main.assets.boardColours[index]
        }
        // Must run before foreColour is read below, so the labels take the new theme's colour.
        main.assets.setTextColour(index)
        val colour: Color = main.assets.foreColour
        themeSelect.scrollPane.color = Color(1 - colour.r, 1 - colour.g, 1 - colour.b, 1f)
        ambienceButton.label.color = main.assets.foreColour
        privacyButton.label.color = main.assets.foreColour
        backButton.image.color = main.assets.foreColour
        soundBox.label.color = main.assets.foreColour
        // Dialogs owned by the home and game screens are recoloured here so they match the theme
        // the next time they open; those screens must already exist.
        ambiencePanel.applyBackgroundColor()
        main.homeScreen.exitDialog.applyBackgroundColor()
        main.gameScreen.quitDialog.applyBackgroundColor()
        main.gameScreen.resultDialog.applyBackgroundColor()
    }

    /**
     * Return path from the consent screen: initializes ads again with the stored age, then switches
     * back to settings.
     */
    fun switchScreen() {
        main.initializeAds(main.prefs.age)
        main.setScreen(main.settingsScreen)
        main.soundManager.playSound(SoundEffect.CLICK_SOUND)
    }

    override fun show() {
        super.show()
        // The store panel is recoloured and refreshed on every show, so theme or content changes
        // made elsewhere appear here.
        storePanel.applyBackgroundColor()
        storePanel.refreshContent()
        main.setBannerVisible(true)
    }
}
