/*
 * Builds the end-of-game panel. updateResult fills it: against the computer it shows the stored
 * played and won counts, otherwise it shows a random praise title over the given message. HOME and
 * REPLAY each carry a Callback that removes the dialog and switches screens, and result runs the
 * callback after a click sound. The constructor puts only the empty message label into the content
 * table, so updateResult has to run before the panel shows anything useful.
 */
package com.calrator.shologuti.dialog

import com.calrator.common.dialog.Callback
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.shologuti.GameApp

class ResultDialog(main: GameApp) : BaseDialog(main) {
    private val messageLabel: Label
    private val playedLabel: Label
    private val winLabel: Label
    /**
     * One praise is picked at random for the title of a game not played against the computer.
     */
    private val praises = listOf("AWESOME", "WELL DONE", "FANTASTIC", "COOL", "GREAT", "TREMENDOUS", "IMPRESSIVE", "SUPERB", "UNBELIEVABLE")

    init {
        buttonTable.defaults().space(20f)
        messageLabel = Label("", skin).apply {
            setAlignment(Align.center)
            contentTable.add(this).row()
        }
        // These texts are replaced by updateResult before they appear, because the constructor
        // never adds these two labels to a table.
        playedLabel = Label("GAME PLAYED : ${main.prefs.gamesPlayed}", skin).apply {
            setAlignment(Align.center)
        }
        winLabel = Label("GAME WON : ${main.prefs.gamesWon}", skin).apply {
            setAlignment(Align.center)
        }

        val homeButton = TextButton("HOME", skin)
        buttonTable.add(homeButton).width(150f).height(rowHeight)
        button(homeButton, object : Callback {
            override fun execute() {
                remove()
                main.setScreen(main.homeScreen)
            }
        })

        val replayButton = TextButton("REPLAY", skin)
        buttonTable.add(replayButton).width(150f).height(rowHeight)
        button(replayButton, object : Callback {
            override fun execute() {
                remove()
                main.setScreen(main.gameScreen)
            }
        })
    }

    override fun result(o: Any?) {
        main.soundManager.playClickSound()
        // The is-check ignores any result that is not a Callback instead of throwing.
        if (o is Callback) {
            o.execute()
        }

    }

    /**
     * When vsComputer is true, gamesPlayed always increases, and gamesWon increases only if lost
     * is false. For example, with vsComputer true and lost false, played goes 4→5, wins go 2→3,
     * and the title gets " :)". When vsComputer is false, the stats are left unchanged.
     */
    fun updateResult(vsComputer: Boolean, lost: Boolean, message: String) {
        if (vsComputer) {
            main.prefs.gamesPlayed++
            if (!lost) {
                main.prefs.gamesWon++
            }
            playedLabel.setText("PLAYED WITH AI : ${main.prefs.gamesPlayed}")
            winLabel.setText("TOTAL WIN : ${main.prefs.gamesWon}")
            // The table is cleared before rows are added, so repeated calls do not stack rows.
            contentTable.clear()
            contentTable.add(playedLabel).width(460f).row()
            contentTable.add(winLabel)
            if (lost)
                titleLabel.setText(message)
            else
                titleLabel.setText("$message :)")
        } else {
            contentTable.clear()
            contentTable.add(messageLabel).width(460f).row()
            // MathUtils.random(n) returns a value from 0 to n inclusive, so with nine praises,
            // size - 1 = 8 keeps the index in the range 0..8.
            titleLabel.setText(praises[MathUtils.random(praises.size - 1)])
            messageLabel.setText(message)
            playedLabel.remove()
            winLabel.remove()
        }


    }


}
