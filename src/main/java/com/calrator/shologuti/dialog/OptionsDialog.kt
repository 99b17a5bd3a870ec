package com.calrator.shologuti.dialog

import c.b.a.w.a.k.j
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
import com.badlogic.gdx.scenes.scene2d.ui.a_2
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.game.InfoPanel
import common.game.core.AnalyticsEvent

/**
 * Settings dialog with a gradient toggle and four rows of radio buttons. Each button click saves
 * its colour index to prefs.
 */
class OptionsDialog(main: GameApp) : BaseDialog(main) {

    /**
     * Kept so applyBackgroundColor can recolour each row's label.
     */
    private val rows = ArrayList<InfoPanel>()

    val gradientCheckBox: CheckBox = CheckBox("GRADIENT", skin)
    private val closeButton = TextButton("X", main.assets.skin())

    init {
        // The saved state is set before the listener is added, so setup is never saved or logged
        // as a user change.
        gradientCheckBox.f(main.prefs.isGradientEnabled())
        gradientCheckBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                main.soundManager.playClickSound()
                main.prefs.saveGradientEnabled(gradientCheckBox.b())
                main.settingsScreen.updateGradient()
                // Status is read back from prefs, so the logged value is the one that was saved.
                main.logNamedEvent(AnalyticsEvent.GRADIENT_CLICKED,"Status", if (main.prefs.isGradientEnabled()) "Enable" else "Disable")
            }
        })

        j().add(gradientCheckBox).D(350f).i(rowHeight).u()
        j().defaults().m(10f)

        rows.add(createBackgroundRow(main.assets.skin()))
        rows.add(createFirstPlayerRow(main.assets.skin()))
        rows.add(createSecondPlayerRow(main.assets.skin()))
        rows.add(createConnectionRow(main.assets.skin()))

        rows.forEach { s -> j().add(s).D(460f).i(100f).u() }

        closeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.soundManager.playClickSound()
                hide()
                super.clicked(event, x, y)
            }
        })

        i().apply {
            add(closeButton)
        }

        d().left().add(closeButton).D(rowHeight).i(rowHeight)

        // Must run after the rows are built, because the override walks rows and their labels.
        applyBackgroundColor()
        color.M = 0f
    }

    private fun createBackgroundRow(skin: Skin): InfoPanel {
        val label = Label("BACKGROUND", skin)
        val panel = InfoPanel()
        panel.add(label).i(35f).u()
        panel.setLabel(label)
        val table = Table()
        table.defaults().n(0f, 6f, 0f, 6f)
        val upDown =
                main.assets.skin().K("btn_default_normal").apply {
                    r(Color.valueOf("#eaeaea"))
                }

        table.setBackground(j(upDown))

        val group = a_2<ImageButton>()
        for (i in 0 until main.assets.backgroundColors().size) {
            val e = ImageButton(main.assets.skin(), "radio")
            group.a(e)
            e.j().setColor(main.assets.backgroundColors()[i])
            // The saved index preselects one button. If it is outside the colour list, none starts
            // checked.
            if (i == main.prefs.backgroundIndex()) e.f(true)
            e.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    // Each listener captures its own i, so it saves that button's position in
                    // backgroundColors().
                    main.prefs.saveBackgroundIndex(i)
                    main.settingsScreen.updateBackground(i)
                    color.M = 1f
                    super.clicked(event, x, y)
                }
            })
            table.add(e).D(35f).i(35f)
        }
        panel.add(table).u()
        return panel
    }
    private fun createConnectionRow(skin: Skin): InfoPanel {
        val label = Label("CONNECTION", skin)
        val panel = InfoPanel()
        panel.add(label).i(35f).u()
        panel.setLabel(label)
        val table = Table()
        table.defaults().n(0f, 6f, 0f, 6f)
        val upDown =
                main.assets.skin().K("btn_default_normal").apply {
                    r(Color.valueOf("#eaeaea"))
                }

        table.setBackground(j(upDown))

        val group = a_2<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.connectionColors().size) {
            val e = ImageButton(main.assets.skin(), "radio")
            group.a(e)
            e.j().setColor(main.assets.connectionColors()[i])
            if (i == main.prefs.connectionColorIndex()) e.f(true)
            e.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Unlike the other rows, this one only saves the index and notifies no screen.
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    main.prefs.saveConnectionColorIndex(i)
                    super.clicked(event, x, y)
                }
            })
            table.add(e).D(35f).i(35f)
            buttons.add(e)
        }
        panel.add(table).u()
        return panel
    }

    private fun createFirstPlayerRow(skin: Skin): InfoPanel {
        val label = Label("FIRST PLAYER", skin)
        val panel = InfoPanel()
        panel.add(label).i(35f).u()
        panel.setLabel(label)
        val table = Table()
        table.defaults().n(0f, 6f, 0f, 6f)
        val upDown =
                main.assets.skin().K("btn_default_normal").apply {
                    r(Color.valueOf("#eaeaea"))
                }

        table.setBackground(j(upDown))

        val group = a_2<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.playerColors().size) {
            val e = ImageButton(main.assets.skin(), "radio")
            group.a(e)
            // Buttons are added to buttons in colour order, so buttons[k] is the button for
            // playerColors()[k].
            if (i == main.prefs.firstPlayerColorIndex()) e.f(true)
            e.j().setColor(main.assets.playerColors()[i])
            e.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    // The two players may never share a colour. Picking the second player's colour
                    // re-checks the first player's saved button. The label then shows a warning
                    // for 3 seconds before its title returns.
                    if (main.prefs.secondPlayerColorIndex() == i) {
                        buttons[main.prefs.firstPlayerColorIndex()].f(true)
                        label.h("you can't use this color")
                        label.addAction(Actions.y(Actions.d(3f), Actions.run(Runnable {
                            label.h("FIRST PLAYER")
                        })))
                    } else {
                        main.prefs.saveFirstPlayerColorIndex(i)
                        // Both indices are read back from prefs after saving, so assets always get
                        // the stored pair.
                        main.assets.updatePlayerColors(main.prefs.firstPlayerColorIndex(), main.prefs.secondPlayerColorIndex())
                    }
                    super.clicked(event, x, y)
                }
            })
            table.add(e).D(35f).i(35f)
            buttons.add(e)
        }
        panel.add(table).u()
        return panel
    }

    private fun createSecondPlayerRow(skin: Skin): InfoPanel {
        val label = Label("SECOND PLAYER", skin)
        val panel = InfoPanel()
        panel.add(label).i(35f).u()
        panel.setLabel(label)
        val table = Table()
        table.defaults().n(0f, 6f, 0f, 6f)
        val upDown =
                main.assets.skin().K("btn_default_normal").apply {
                    r(Color.valueOf("#eaeaea"))
                }

        table.setBackground(j(upDown))

        val group = a_2<ImageButton>()
        val buttons = ArrayList<ImageButton>()
        for (i in 0 until main.assets.playerColors().size) {
            val e = ImageButton(main.assets.skin(), "radio")
            group.a(e)
            if (i == main.prefs.secondPlayerColorIndex()) e.f(true)
            e.j().setColor(main.assets.playerColors()[i])
            e.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playClickSound()
                    // Same rule as the first player row, with the roles swapped.
                    if (main.prefs.firstPlayerColorIndex() == i) {
                        buttons[main.prefs.secondPlayerColorIndex()].f(true)
                        label.h("you can't use this color")
                        label.addAction(Actions.y(Actions.d(3f), Actions.run(Runnable {
                            label.h("SECOND PLAYER")
                        })))
                    } else {
                        main.prefs.saveSecondPlayerColorIndex(i)
                        main.assets.updatePlayerColors(main.prefs.firstPlayerColorIndex(), main.prefs.secondPlayerColorIndex())
                    }
                    super.clicked(event, x, y)
                }
            })
            table.add(e).D(35f).i(35f)
            buttons.add(e)
        }
        panel.add(table).u()
        return panel
    }

    override fun applyBackgroundColor() {
        super.applyBackgroundColor()
        // Also sets the text colour on the checkbox and on every row label.
        gradientCheckBox.setColor(main.assets.textColor())
        rows.forEach {
            it.label.setColor(main.assets.textColor())
        }
    }


}
