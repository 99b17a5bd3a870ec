/*
 * Main menu where the player picks a game mode and a board variant, or opens settings, sharing or
 * more games. The mode position is stored in prefs and mirrored into GameSettings.mode. A board
 * button sets GameSettings.variant and then opens the game screen. Widgets and listeners are built
 * once in init, while resize places them on root on every call. onBack handles a native ad, the
 * privacy dialog and the exit dialog in that order.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import app.config.NativeAdSize
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.dialog.ExitDialog
import com.calrator.shologuti.dialog.PrivacyPolicyDialog
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.cheat.CheatManager

class PlayMenuScreen(main: GameApp, showTopPanel: Boolean = false) : BaseScreen(main, showTopPanel) {
    private val adIcon = main.nativeAdManager.createAdIcon()
    private val mainTable = Table()
    /**
     * A box's position in this list is the index stored in prefs.gameMode and used in
     * GameMode.values().
     */
    private val modeBoxes: List<CheckBox>
    private val boardButtons: MutableList<TextButton> = ArrayList()
    private val boardTable = Table()
    private val menuButtons: MutableList<TextButton> = ArrayList()

    val exitDialog: ExitDialog = ExitDialog(main)
    private val privacyPolicyDialog: PrivacyPolicyDialog = PrivacyPolicyDialog(main)

    init {
        modeBoxes = listOf(
            CheckBox("VS COMPUTER", main.assets.skin, "default-radio"),
            CheckBox("LOCAL MULTI..", main.assets.skin, "default-radio")
        )
        // The group lets only one radio box be checked, so checkedIndex is the picked position;
        // e.g. with prefs.gameMode = 1 the second box is checked and mode becomes
        // GameMode.values()[1].
        val modeGroup = ButtonGroup<CheckBox>()
        for ((i, box) in modeBoxes.withIndex()) {
            box.labelCell.padLeft(15f)
            modeGroup.add(box)
            if (i == main.prefs.gameMode) {
                box.isChecked = true
            }
            box.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // checkedIndex is read after the click has changed the selection, so it is the
                    // newly picked box.
                    main.prefs.gameMode = modeGroup.checkedIndex
                    GameSettings.mode = GameMode.values()[main.prefs.gameMode]
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    super.clicked(event, x, y)
                }
            })
        }
        // Sets the mode at construction, so GameSettings holds the saved mode even if no box is
        // ever clicked.
        GameSettings.mode = GameMode.values()[main.prefs.gameMode]

        mainTable.defaults().pad(10f)
        val boardGroup = ButtonGroup<CheckBox>()
        for (i in 0..2) {
            val box = CheckBox("${2 + i}", main.assets.skin)
            boardGroup.add(box)
            mainTable.add(box).width(50f).height(50f)
        }

        val labels = com.badlogic.gdx.utils.Array<Label>()

        for (mode in GameMode.values()) {
            labels.add(Label(mode.name, main.assets.skin))
        }
        boardTable.defaults().pad(2f)

        // Position i indexes BoardType.values(), so this list must follow that enum's order. The
        // variant is set before setScreen, so the game screen sees the new value.
        for ((i, name) in listOf("CLASSIC", "SLIDES", "SQUARE").withIndex()) {
            val button = TextButton(name, main.assets.skin)
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    GameSettings.variant = BoardType.values()[i]
                    main.setScreen(main.gameScreen)
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    super.clicked(event, x, y)
                }
            })
            boardButtons.add(button)
        }

        for ((i, name) in listOf("SETTINGS", "SHARE", "MORE").withIndex()) {
            val button = TextButton(name, main.assets.skin)
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // Each listener captures its own i: 0 opens settings, 1 shares the link, 2
                    // opens the more-games page.
                    when (i) {
                        0 -> main.setScreen(main.settingsScreen)
                        1 -> main.shareGameLink()
                        2 -> main.openMoreGamesPage()
                    }
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    super.clicked(event, x, y)
                }
            })
            menuButtons.add(button)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Padding is reset to zero so the ad icon and the mode rows get only their explicit
        // padding.
        root.defaults().pad(0f)

        root.add(adIcon).padTop(10f).row()
        root.add(modeBoxes[0]).width(340f).height(65f).row()
        root.add(modeBoxes[1]).width(340f).height(65f).padTop(40f).row()
        // Set after the ad icon and mode rows, so only the rows added below get 5 padding.
        root.defaults().pad(5f)
        // resize can run many times, so the row is cleared and rebuilt with exactly the three
        // board buttons instead of adding more cells.
        boardTable.clear()
        for (button in boardButtons) {
            boardTable.add(button).width(155f).height(rowHeight)
        }

        root.add(boardTable).padTop(30f).row()
        for (button in menuButtons) {
            root.add(button).width(220f).height(rowHeight).row()
        }
        // The cheat button is added only on desktop.
        if (GameConfig.isDesktop) {
            root.add(CheatManager.getInstance().textButton).width(220f).height(rowHeight).row()
        }
        root.padBottom(50f)
        // Dialogs that are still open are shown again so they sit correctly on the resized stage.
        if (exitDialog.hasParent()) exitDialog.show(stage)
        if (privacyPolicyDialog.hasParent()) privacyPolicyDialog.show(stage)
    }

    /**
     * Only one step runs per back press. A medium native ad on screen takes priority. An open
     * privacy policy dialog takes the press. If the exit dialog is already open, nothing happens.
     */
    override fun onBack() {
        if (main.isNativeAdShowing(NativeAdSize.MEDIUM)) {
            main.showNativeAd(false, NativeAdSize.MEDIUM)
            return
        } else if (privacyPolicyDialog.hasParent()) {
            return
        } else if (!exitDialog.hasParent()) {
            // Only when the exit dialog is not yet open does the press request an interstitial and
            // play the click before opening it.
            main.showInterstitialAd()
            main.soundManager.playSound(SoundEffect.CLICK_SOUND)
            exitDialog.show(stage)
        }
    }

    override fun show() {
        super.show()
        // The banner is made visible every time this menu is shown.
        main.setBannerVisible(true)
    }
}
