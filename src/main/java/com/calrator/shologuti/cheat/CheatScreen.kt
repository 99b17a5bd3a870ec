/*
 * Builds a screen with three bot on/off toggles, a ROUND COMPLETED number stepper and a CLEAR
 * button, shown in a scrollable column 480 wide. Each ToggleOption and the stepper put their parts
 * into optionsTable and buttonsTable, so the two tables sit side by side as columns, one row per
 * option. The init block only creates and wires the widgets. resize assembles the table tree each
 * time it runs, and back navigation returns to the home screen with a click sound.
 */
package com.calrator.shologuti.cheat

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.screens.BaseScreen
import com.calrator.shologuti.ui.widgets.NumberStepper
import com.calrator.shologuti.ui.widgets.ToggleOption

class CheatScreen(main: GameApp, showTopPanel: Boolean) : BaseScreen(main, showTopPanel) {
  private val mainTable = Table()
  private val optionsTable = Table()
  private val buttonsTable = Table()
  private val contentTable = Table()
  private val scrollPane = ScrollPane(mainTable)

  /**
   * Holds the toggles in the order they are added: bottom player, tap and check, result dialog.
   */
  private val botItems = ArrayList<ToggleOption>()

  private val clearButton = TextButton("CLEAR", main.assets.skin)

  private val roundCompleted = NumberStepper(main, "ROUND COMPLETED :")

  init {
    // optionsTable cells get 8 padding on the left and buttonsTable cells get none, so both tables
    // keep the same vertical spacing of 8 above and below.
    optionsTable.defaults().pad(8.0f, 8.0f, 8.0f, 0.0f)
    buttonsTable.defaults().pad(8.0f, 0.0f, 8.0f, 0.0f)

    var bottomBot = ToggleOption(main, "BOTTOM PLAYER BOT :", false)
    bottomBot.addTo(optionsTable, buttonsTable)
    bottomBot.addToggleListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        main.soundManager.playClickSound()
      }
    })
    botItems.add(bottomBot)

    var tapCheckBot = ToggleOption(main, "TAP AND CHECK BOT CARD :", false)
    tapCheckBot.addTo(optionsTable, buttonsTable)
    tapCheckBot.addToggleListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        main.soundManager.playClickSound()
      }
    })
    botItems.add(tapCheckBot)

    var resultDialogBot = ToggleOption(main, "SHOW RESULT DIALOG :", false)
    resultDialogBot.addTo(optionsTable, buttonsTable)
    resultDialogBot.addToggleListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        main.soundManager.playClickSound()
      }
    })
    botItems.add(resultDialogBot)

    roundCompleted.placeIn(optionsTable, buttonsTable, 140f)
    roundCompleted.configure(0, 25, 1)
    // The first listener lowers the value and the second raises it. Each plays the click sound
    // before changing the stepper.
    roundCompleted.setStepListeners(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        main.soundManager.playClickSound()
        roundCompleted.decrease()
        super.clicked(event, x, y)
      }
    }, object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        main.soundManager.playClickSound()
        roundCompleted.increase()
        super.clicked(event, x, y)
      }
    })

    clearButton.addListener(object : ClickListener() {
      override fun clicked(event: InputEvent?, x: Float, y: Float) {
        super.clicked(event, x, y)
      }
    })

  }

  override fun resize(width: Int, height: Int) {
    super.resize(width, height)
    // Reserves 50 units at the top unless prefs.noAdsEnabled is set, in which case there is no top
    // padding.
    root.padTop(if (!main.prefs.noAdsEnabled) 50f else 0f)
    // Clearing before re-adding keeps repeated resize calls from stacking duplicate cells in
    // contentTable and mainTable.
    contentTable.clear()
    contentTable.add(optionsTable)
    contentTable.add(buttonsTable).row()
    mainTable.clear()
    // The content cell fills the 480 width and adds 5 units below it, which separates the options
    // from the CLEAR button on the next row.
    mainTable.top().add(contentTable).width(480f).fill().padBottom(5f).fill().row()
    mainTable.add(clearButton).row()
    root.add(scrollPane).width(480f).height(700f)
  }

  override fun onBack() {
    main.soundManager.playClickSound()
    main.setScreen(main.homeScreen)
  }

  override fun show() {
    super.show()
  }
}
