/*
 * Two play modes; each overrides toString to return its displayName label text.
 */
package com.calrator.shologuti.game

enum class GameMode(val displayName: String) {
    VS_COMPUTER("VS COMPUTER") {
        override fun toString() = displayName
    },
    LOCAL_MULTI_PLAYER("LOCAL MULTIPLAYER") {
        override fun toString() = displayName
    }
}
