/*
 * Runs the game through DesktopGame with GameConfig.nativeEnabled set in its setup lambda, waits
 * for the home screen, and checks the home screen's one NativeAdIcon. Game state is read inside
 * onRenderThread blocks, off the test thread. In-house products come from
 * remoteConfig.getXPromoProducts. Each tap opens a product's redirect URL and removes that product
 * from the list, so the icon ends hidden once none is left or after acceptConsent.
 */
package com.calrator.shologuti.nativeads

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.calrator.shologuti.DesktopGame
import com.calrator.shologuti.GameConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The in-house native-ad icon on home, with native ads on. */
class NativeAdTest {
    @Test
    fun anIconShowsAnInHouseProductAndAClickOpensIt() = DesktopGame({ GameConfig.nativeEnabled = true }).use { g ->
        g.waitForScreen { g.game.homeScreen }
        val products = g.onRenderThread { g.game.remoteConfig.getXPromoProducts() }
        assertEquals(listOf("Dots Puzzle", "Tile Match"), products.map { it.title })

        val icon = g.actors<NativeAdIcon>().single()
        val shown = g.onRenderThread {
            assertTrue(icon.isVisible)
            assertEquals(NativeAdType.IN_HOUSE, icon.nativeIconType)
            // secondLayer is private, so it is read by reflection. Its texture, compared by
            // identity, tells which product the icon shows.
            val layer = NativeAdIcon::class.java.getDeclaredField("secondLayer").apply { isAccessible = true }.get(icon) as TextureRegion
            products.single { it.texture === layer.texture }
        }

        // A tap must open the shown product's redirectUrl, mark the product loaded, remove it from
        // the remote list and hide the icon.
        g.tap(icon)
        assertEquals(listOf(shown.redirectUrl), g.opened)
        assertTrue(shown.loaded)
        assertEquals(products - shown, g.onRenderThread { g.game.remoteConfig.getXPromoProducts() })
        assertFalse(g.onRenderThread { icon.isVisible })
        assertTrue(g.log.contains("[Desktop] IN_HOUSE_AD_CLICKED product, ${shown.title}"))
    }

    @Test
    fun theIconStaysHiddenWhenNothingCanFillIt() {
        DesktopGame({ GameConfig.nativeEnabled = true }).use { g ->
            g.waitForScreen { g.game.homeScreen }
            val icon = g.actors<NativeAdIcon>().single()
            g.tap(icon)
            g.onRenderThread { g.game.resume() }   // back in front: the other product shows
            assertTrue(g.onRenderThread { icon.isVisible })
            g.tap(icon)
            // Two distinct URLs were opened, so both products were used and none is left.
            assertEquals(2, g.opened.distinct().size)
            assertFalse(g.onRenderThread { g.game.remoteConfig.isXPromoAvailable() })
            // With no in-house product left, the icon type turns to GOOGLE_NATIVE, yet two frames
            // later the icon is still hidden.
            assertEquals(NativeAdType.GOOGLE_NATIVE, g.onRenderThread { icon.nativeIconType })
            g.frames(2)
            assertFalse(g.onRenderThread { icon.isVisible })
        }
        DesktopGame({ GameConfig.nativeEnabled = true }).use { g ->
            g.waitForScreen { g.game.homeScreen }
            val icon = g.actors<NativeAdIcon>().single()
            g.onRenderThread { g.game.acceptConsent() }   // what a REMOVE_ADS purchase does
            g.onRenderThread { g.game.resume() }
            // After acceptConsent the icon stays hidden on resume, and no in-house product is on
            // offer.
            assertFalse(g.onRenderThread { icon.isVisible })
            assertFalse(g.onRenderThread { g.game.remoteConfig.isXPromoAvailable() })
        }
    }
}
