/*
 * Enumerates board layouts, each with a column count, row count and point count.
 */
package com.calrator.shologuti.game

enum class BoardType(val columns: Int, val rows: Int, val pointCount: Int) {
    CLASSIC(9, 5, 16),
    SIDES(9, 9, 16),
    SQUARE(7, 7, 9),
    EXTENDED(9, 9, 4),
    ROUND(7, 7, 5),
}
