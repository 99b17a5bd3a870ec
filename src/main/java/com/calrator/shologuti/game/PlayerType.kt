/*
 * Names up to four player slots: FIRST, SECOND, THIRD and FORTH.
 */
package com.calrator.shologuti.game

enum class PlayerType {
    FIRST, SECOND, THIRD, FORTH
}
