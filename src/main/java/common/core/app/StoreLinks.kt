/*
 * rateUrl and shareUrl both return the game page; moreGamesUrl returns the developer page.
 */
package common.core.app

/** Links to the game's store page and to its developer's other games in one store. */
class StoreLinks(private val gamePage: String, private val developerPage: String) {
    fun rateUrl() = gamePage

    fun shareUrl() = gamePage

    fun moreGamesUrl() = developerPage
}
