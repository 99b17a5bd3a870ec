/*
 * Holds a private reference to a GameBoard group and declares nothing else.
 */
package com.calrator.shologuti.game

import com.calrator.shologuti.board.view.GameBoard

class GameSetup(private val primeGroup: GameBoard)
