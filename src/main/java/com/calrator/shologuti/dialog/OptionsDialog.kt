/*
 * Builds an options dialog with a gradient check box and four rows of colour radio buttons, each
 * row an InfoPanel kept in rows. Each button click writes its choice straight into main.prefs. The
 * background row also restyles the settings screen, the two player rows also call
 * pickPlayerColour, and the connection row only saves the index. The player rows refuse a colour
 * the other player already holds. applyBackgroundColor runs once rows is filled, so it can
 * recolour every row label with the foreground colour.
 */
package com.calrator.shologuti.dialog

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.game.InfoPanel
import common.core.app.AnalyticsEvent

class OptionsDialog(main: GameApp) : BaseDialog(main) {

    /**
     * Filled in the init block before applyBackgroundColor runs; the override walks this list to
     * recolour each panel's label.
     */
    private val rows = ArrayList<InfoPanel>()

    val gradientCheckBox: CheckBox = CheckBox("GRADIENT", skin)
    private val closeButton = TextButton("X", main.assets.skin)

    init {
        // The box starts from the saved preference. Its listener then saves each change, restyles
        // the settings screen and logs an Enable or Disable status.
        gradientCheckBox.setChecked(main.prefs.gradient)
        gradientCheckBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                main.soundManager.playClickSound()
                main.prefs.gradient = gradientCheckBox.isChecked
                main.settingsScreen.applyThemeColor()
                main.logNamedEvent(AnalyticsEvent.GRADIENT_CLICKED,"Status", if (main.prefs.gradient) "Enable" else "Disable")
            }
        })

        contentTable.add(gradientCheckBox).width(350f).height(rowHeight).row()
        // Cell defaults affect only cells added afterwards, so the 10 pixel padding reaches the
        // four rows but not the check box above them.
        contentTable.defaults().pad(10f)

        // The order of adding fixes the on-screen order: background, first player, second player,
        // connection.
        rows.add(createBackgroundRow(main.assets.skin))
        rows.add(createFirstPlayerRow(main.assets.skin))
        rows.add(createSecondPlayerRow(main.assets.skin))
        rows.add(createConnectionRow(main.assets.skin))

        // Each row gets the same 460 width that BaseDialog gives the content table, and a fixed
        // height of 100.
        rows.forEach { s -> contentTable.add(s).width(460f).height(100f).row() }

        closeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.soundManager.playClickSound()
                hide()
                super.clicked(event, x, y)
            }
        })

        buttonTable.apply {
            add(closeButton)
        }

        titleTable.left().add(closeButton).width(rowHeight).height(rowHeight)

        // Must follow the rows being added, since the override recolours only the labels already
        // in rows.
        applyBackgroundColor()
        color.a = 0f
    }

    private fun createBackgroundRow(skin: Skin): InfoPanel {
        val label = Label("BACKGROUND", skin)
        val panel = InfoPanel()
        panel.add(label).height(35f).row()
        // Stored on the panel because applyBackgroundColor reads panel.label to recolour it.
        panel.label = label
        val table = Table()
        table.defaults().pad(0f, 6f, 0f, 6f)
        val backgroundPatch =
                main.assets.skin.getPatch("btn_default_normal").apply {
                    setColor(Color.valueOf("#eaeaea"))
                }

        table.setBackground(NinePatchDrawable(backgroundPatch))

        // The group keeps one radio button in the row checked. The button whose index equals the
        // saved ambience starts checked.
        val group = ButtonGroup<ImageButton>()
        for (i in 0 until main.assets.boardColours.size) {
            val radioButton = ImageButton(main.assets.skin, "radio")
            group.add(radioButton)
            radioButton.image.setColor(main.assets.boardColours[i])
            if (i == main.prefs.ambience) radioButton.isChecked = true
            radioButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    // Each listener captures its own i, so it saves that button's position in
                    // boardColours.
                    main.prefs.ambience = i
                    main.settingsScreen.applyTheme(i)
                    // This color is the dialog's own and is set opaque after applyTheme has run,
                    // whereas applyBackgroundColor leaves the dialog's alpha at 0.
                    color.a = 1f
                    super.clicked(event, x, y)
                }
            })
            table.add(radioButton).width(35f).height(35f)
        }
        panel.add(table).row()
        return panel
    }
    /**
     * Unlike the other rows, this one only stores the chosen index in prefs.connectionColor;
     * nothing in this dialog redraws with it.
     */
    private fun createConnectionRow(skin: Skin): InfoPanel {
        val label = Label("CONNECTION", skin)
        val panel = InfoPanel()
        panel.add(label).height(35f).row()
        panel.label = label
        val table = Table()
        table.defaults().pad(0f, 6f, 0f, 6f)
        val backgroundPatch =
                main.assets.skin.getPatch("btn_default_normal").apply {
                    setColor(Color.valueOf("#eaeaea"))
                }

        table.setBackground(NinePatchDrawable(backgroundPatch))

        val group = ButtonGroup<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.accentColours.size) {
            val radioButton = ImageButton(main.assets.skin, "radio")
            group.add(radioButton)
            radioButton.image.setColor(main.assets.accentColours[i])
            if (i == main.prefs.connectionColor) radioButton.isChecked = true
            radioButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    main.prefs.connectionColor = i
                    super.clicked(event, x, y)
                }
            })
            table.add(radioButton).width(35f).height(35f)
            buttons.add(radioButton)
        }
        panel.add(table).row()
        return panel
    }

    private fun createFirstPlayerRow(skin: Skin): InfoPanel {
        val label = Label("FIRST PLAYER", skin)
        val panel = InfoPanel()
        panel.add(label).height(35f).row()
        panel.label = label
        val table = Table()
        table.defaults().pad(0f, 6f, 0f, 6f)
        val backgroundPatch =
                main.assets.skin.getPatch("btn_default_normal").apply {
                    setColor(Color.valueOf("#eaeaea"))
                }

        table.setBackground(NinePatchDrawable(backgroundPatch))

        val group = ButtonGroup<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.playerColours.size) {
            val radioButton = ImageButton(main.assets.skin, "radio")
            group.add(radioButton)
            // Buttons are added to buttons in colour order, so buttons[k] is the button for
            // playerColours[k].
            if (i == main.prefs.firstPlayerColor) radioButton.isChecked = true
            radioButton.image.setColor(main.assets.playerColours[i])
            // A colour the second player holds is refused. The button's own click handling has
            // already checked the clicked button in the group, so the button at the saved first
            // colour is checked again. The label then warns for 3 seconds before its title
            // returns. For example, with first 0 and second 2, clicking index 2 re-checks
            // buttons[0] and leaves both prefs unchanged. Clicking index 1 saves first as 1 and
            // passes 1 and 2 to pickPlayerColour.
            radioButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    if (main.prefs.secondPlayerColor == i) {
                        buttons[main.prefs.firstPlayerColor].isChecked = true
                        label.setText("you can't use this color")
                        label.addAction(Actions.sequence(Actions.delay(3f), Actions.run(Runnable {
                            label.setText("FIRST PLAYER")
                        })))
                    } else {
                        main.prefs.firstPlayerColor = i
                        main.assets.pickPlayerColour(main.prefs.firstPlayerColor, main.prefs.secondPlayerColor)
                    }
                    super.clicked(event, x, y)
                }
            })
            table.add(radioButton).width(35f).height(35f)
            buttons.add(radioButton)
        }
        panel.add(table).row()
        return panel
    }

    private fun createSecondPlayerRow(skin: Skin): InfoPanel {
        val label = Label("SECOND PLAYER", skin)
        val panel = InfoPanel()
        panel.add(label).height(35f).row()
        panel.label = label
        val table = Table()
        table.defaults().pad(0f, 6f, 0f, 6f)
        val backgroundPatch =
                main.assets.skin.getPatch("btn_default_normal").apply {
                    setColor(Color.valueOf("#eaeaea"))
                }

        table.setBackground(NinePatchDrawable(backgroundPatch))

        val group = ButtonGroup<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.playerColours.size) {
            val radioButton = ImageButton(main.assets.skin, "radio")
            group.add(radioButton)
            if (i == main.prefs.secondPlayerColor) radioButton.isChecked = true
            radioButton.image.setColor(main.assets.playerColours[i])
            // Mirrors the first player row with the roles swapped: a colour the first player holds
            // is refused, and the button at the saved second colour is checked again.
            radioButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    if (main.prefs.firstPlayerColor == i) {
                        buttons[main.prefs.secondPlayerColor].isChecked = true
                        label.setText("you can't use this color")
                        label.addAction(Actions.sequence(Actions.delay(3f), Actions.run(Runnable {
                            label.setText("SECOND PLAYER")
                        })))
                    } else {
                        main.prefs.secondPlayerColor = i
                        main.assets.pickPlayerColour(main.prefs.firstPlayerColor, main.prefs.secondPlayerColor)
                    }
                    super.clicked(event, x, y)
                }
            })
            table.add(radioButton).width(35f).height(35f)
            buttons.add(radioButton)
        }
        panel.add(table).row()
        return panel
    }

    /**
     * super sets the colour from the saved ambience index with alpha 0. The check box and every
     * row label then take the foreground colour.
     */
    override fun applyBackgroundColor() {
        super.applyBackgroundColor()
        gradientCheckBox.setColor(main.assets.foreColour)
        rows.forEach {
            it.label.setColor(main.assets.foreColour)
        }
    }


}
