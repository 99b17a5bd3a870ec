/*
 * Lists sound effects, each paired with the name string that getSoundName returns.
 */
package com.calrator.shologuti

enum class SoundEffect(private val soundName: String) {
    AWESOME("awesome"), BRILLIANT("brilliant"),
    EXCELLENT("excellent"),CLICK_SOUND("click"), TOKEN_CUT("token-cut"),
    TOKEN_MOVE("token-move"), WIN("win");
    fun getSoundName() = soundName
}
