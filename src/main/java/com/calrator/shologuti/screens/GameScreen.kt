/*
 * Hosts a match: one PlayerPanel per player in GameSettings.playerCount, with the board between
 * the first two panels. show resets the active player, builds fresh panels and a fresh board for
 * each visit, labels the panels by mode and sends analytics. resize then lays these out. The
 * result and quit dialogs are created once and shown again after a resize if open. Level start is
 * reported in show and a level win in showResultDialog.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.board.view.GameBoard
import com.calrator.shologuti.board.view.PlayerPanel
import com.calrator.shologuti.dialog.QuitDialog
import com.calrator.shologuti.dialog.ResultDialog
import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType
import com.calrator.shologuti.nativeads.NativeAdIcon
import app.config.NativeAdSize

class GameScreen(main: GameApp, showTopPanel: Boolean) : BaseScreen(main, showTopPanel) {

    /**
     * Rebuilt on each show. show and resize index 0 and 1, so at least two panels are needed.
     */
    val players = mutableListOf<PlayerPanel>()

    private val gameTable: Table = Table()
    /**
     * Assigned in show, so resize must not run before show.
     */
    private lateinit var gameBoard: GameBoard
    val resultDialog: ResultDialog = ResultDialog(main)
    val quitDialog: QuitDialog = QuitDialog(main)
    /**
     * Created once with size 45 and reused across visits.
     */
    private val adIcon: NativeAdIcon = main.nativeAdManager.createAdIcon(45f)

    private fun sendSettingsAnalytics() {
        main.setUserProperty("mode", GameSettings.mode.toString())
        main.setUserProperty("player_count", GameSettings.playerCount.toString())
        main.setUserProperty("variant", GameSettings.variant.toString())
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Clearing root again drops the top panel; the back button reaches the screen as a child
        // of players[0] instead.
        root.clear()
        gameTable.clear()
        gameTable.add(gameBoard)
        root.add(players[0]).row()
        root.add(gameTable).height(500f).row()
        root.add(players[1]).row()
        // Brings the board table in front of its siblings in draw order.
        gameTable.toFront()

        root.padBottom(80f)

        if (resultDialog.hasParent()) {
            resultDialog.show(stage)
        }

        if (quitDialog.hasParent()) {
            quitDialog.show(stage)
        }
    }

    /**
     * Back order: a medium native ad on screen is hidden first. An open result dialog takes back.
     * Otherwise the quit dialog opens once and all arrows stop.
     */
    override fun onBack() {
        if (main.isNativeAdShowing(NativeAdSize.MEDIUM)) {
            main.showNativeAd(false, NativeAdSize.MEDIUM)
            return
        } else if (resultDialog.hasParent()) return
        main.soundManager.playClickSound()
        if (!quitDialog.hasParent()) {
            quitDialog.show(stage)
            // Stops the arrow on each panel while the quit dialog is up.
            for (p in players) p.stopArrow()
        }
    }

    // Returns the first panel that is not the given one, or the given one if there is none.
    fun findOpponent(player: PlayerPanel): PlayerPanel {
        for (panel in main.gameScreen.players) {
            if (panel != player) return panel
        }
        return player
    }

    fun showResultDialog(title: String = "") {
        // An empty title keeps whatever the dialog already shows. A non-empty one replaces the
        // title and empties the content table.
        if (title.isNotEmpty()) {
            resultDialog.titleLabel.setText(title)
            resultDialog.contentTable.clear()
        }
        resultDialog.show(stage)
        // The win is reported for the activePlayer at the time of the call.
        main.reportLevelWin(GameSettings.variant, GameSettings.mode, GameSettings.activePlayer)
    }

    override fun show() {
        super.show()
        main.logDebug("game_screen_show_started")
        sendSettingsAnalytics()
        // Reset on each visit, so every match starts with the first player.
        GameSettings.activePlayer = PlayerType.FIRST
        root.defaults().pad(15f)

        players.clear()
        for (i in 0 until GameSettings.playerCount) {
            // Maps index to PlayerType in declaration order; a playerCount above the number of
            // PlayerType values throws.
            players.add(PlayerPanel(main, PlayerType.values()[i]))
        }
        gameBoard = GameBoard(main)

        // backButton is initialised only when showTopPanel is true, so this screen depends on
        // that flag.
        players[0].addActor(backButton)
        // Defaults apply only to cells added later, and root's cells are added in resize, so they
        // get 10, not the 15 set above.
        root.defaults().pad(10f)

        when (GameSettings.mode) {
            GameMode.VS_COMPUTER -> {
                players[0].statusText = "AI"
                players[1].statusText = "YOU"
            }
            GameMode.LOCAL_MULTI_PLAYER -> {
                players[0].statusText = "USER\n2"
                players[1].statusText = "USER\n1"
                // Panels are new on each show, so this rotation does not carry over into a later
                // VS_COMPUTER game.
                players[0].statusLabel.setRotation(180f)
            }
            else -> {}
        }

        // Called after statusText is assigned so the labels show the new text.
        players[0].refreshStatus()
        players[1].refreshStatus()

        resultDialog.applyBackgroundColor()
        quitDialog.applyBackgroundColor()

        // The ad icon is placed only on CLASSIC and SIDES boards.
        if (GameSettings.variant == BoardType.CLASSIC || GameSettings.variant == BoardType.SIDES) {
            // The position is relative to players[0], since the icon is added as that panel's
            // child.
            adIcon.setPosition(410f, -110f)
            players[0].addActor(adIcon)
        }

        main.setBannerVisible(true)
        main.reportLevelStart(GameSettings.variant, GameSettings.mode)
        main.logDebug("game_screen_show_completed")
    }
}
