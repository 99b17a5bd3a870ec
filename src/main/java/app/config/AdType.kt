/*
 * Declaration order sets each ordinal, so inserting or reordering constants shifts every index
 * built on them.
 */
package app.config

/**
 * Ad formats. The ordinal indexes GameConfig.adTypeEnabled and AdManager's unit list.
 */
enum class AdType {
    BANNER, INTERSTITIAL, REWARD, NATIVE
}
