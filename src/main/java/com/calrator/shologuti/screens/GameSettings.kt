/*
 * Process-wide mutable match settings that GameScreen reads on show; @JvmField exposes them as
 * plain static fields to Java callers.
 */
package com.calrator.shologuti.screens

import com.calrator.shologuti.game.BoardType
import com.calrator.shologuti.game.GameMode
import com.calrator.shologuti.game.PlayerType

object GameSettings {
    @JvmField var variant: BoardType = BoardType.CLASSIC
    @JvmField var mode: GameMode = GameMode.VS_COMPUTER
    @JvmField var playerCount: Int = 2
    @JvmField var activePlayer: PlayerType = PlayerType.FIRST
}
