/*
 * Drives the settings, ambience, store and about screens through a DesktopGame, tapping controls
 * by their text. It then reads back GamePreferences, actor state, the log, the list of opened
 * links or a pixel of the rendered frame. The private helpers extend DesktopGame: openSettings
 * walks from home into settings, texts collects visible labels, row finds one ambience row's
 * colour buttons, and corner renders a frame and samples a pixel. UI and preference state is read
 * inside onRenderThread. Store outcomes are scripted through StandInPurchaseManager with
 * listProduct and deliver, usually inside the setup lambda given to DesktopGame. forgetPurchases
 * resets the global purchase flag and native-ad switch after every test.
 */
package com.calrator.shologuti

import app.config.AdType
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.ScreenUtils
import com.calrator.shologuti.billing.StandInPurchaseManager
import com.calrator.shologuti.game.ui.DotLine
import com.calrator.shologuti.backdrop.ParticleBurst
import com.calrator.shologuti.store.InAppItem
import com.calrator.shologuti.store.PurchaseHandler
import common.core.app.DebugUtils
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settings screen, its ambience and store dialogs, and the about screen. */
class SettingsTest {
    /**
     * InAppItem.REMOVE_ADS is a single shared object, so its purchased flag outlives each
     * DesktopGame and must be reset in forgetPurchases.
     */
    private val removeAds = InAppItem.REMOVE_ADS

    /**
     * Runs after every test because a purchase or restore sets purchased and turns native ads off
     * process-wide. Without this reset, later tests would start with ads already removed.
     */
    @After
    fun forgetPurchases() {
        removeAds.purchased = false
        // adTypeEnabled is indexed by AdType ordinal; putting NATIVE's slot back to true undoes
        // what a successful purchase turns off, which the tests observe through isAdTypeEnabled.
        GameConfig.adTypeEnabled[AdType.NATIVE.ordinal] = true
    }

    /**
     * Waits for home first so the SETTINGS button exists before the tap. The optional button, such
     * as "AMBIENCE" or "STORE", is then tapped on the settings screen.
     */
    private fun DesktopGame.openSettings(button: String? = null) {
        waitForScreen { game.homeScreen }
        tapButton("SETTINGS")
        waitForScreen { game.settingsScreen }
        if (button != null) tapButton(button)
    }

    /**
     * Only visible labels are kept, so text of a hidden dialog still on the stage cannot satisfy a
     * contains check.
     */
    private fun DesktopGame.texts() = actors<Label>().filter { it.isVisible }.map { it.text.toString() }

    /** The colour buttons of an ambience row, found by its title. */
    private fun DesktopGame.row(title: String) = onRenderThread {
        // single throws if no label or more than one label has this title. The label's parent
        // Table must hold exactly one nested Table, and its ImageButtons are the colour choices in
        // order, so row("BACKGROUND")[3] is the fourth colour.
        val label = actors<Label>().single { it.text.toString() == title }
        (label.parent as Table).children.filterIsInstance<Table>().single().children.filterIsInstance<ImageButton>()
    }

    /** What the screen shows at its bottom right corner. */
    private fun DesktopGame.corner(): Color = onRenderThread {
        // Rendering with a zero delta fills the back buffer with the current screen before the
        // pixel is read.
        game.screen.render(0f)
        // Reads a single pixel 5 units in from the right and 5 up from the bottom, since the
        // framebuffer origin is at the bottom left; flipY is false.
        val pixel = ScreenUtils.getFrameBufferPixels(Gdx.graphics.backBufferWidth - 5, 5, 1, 1, false)
        // The four RGBA bytes are read big-endian as one int, which Color(int) takes as RGBA8888.
        Color(ByteBuffer.wrap(pixel).int)
    }

    /**
     * Compares only red, green and blue, each within 0.05 (about 12 of 255), and ignores alpha.
     * For example, an expected red of 0.50 against a seen 0.53 passes.
     */
    private fun assertColour(expected: Color, actual: Color) =
        assertTrue("expected $expected, saw $actual", listOf(expected.r - actual.r, expected.g - actual.g, expected.b - actual.b).all { Math.abs(it) < 0.05f })

    @Test
    fun viewStyleAndSoundAreKept() = DesktopGame().use { g ->
        g.openSettings()
        val select = g.actors<SelectBox<String>>().single()
        // Tapping the select box opens its list. The list's y origin is at its bottom, so height
        // minus 1.5 item heights hits the middle of the second item from the top.
        g.tap(select)
        val list = g.onRenderThread { select.list }
        g.tap(list, list.width / 2, list.height - list.itemHeight * 1.5f)
        assertEquals("NUM VIEW", g.onRenderThread { select.selected })
        g.tap(g.actors<CheckBox>().single { it.text.toString() == "SOUND" })
        // A fresh GamePreferences reads the stored values, so this checks that the second item
        // became theme 1 and that one tap on SOUND turned sound off.
        assertEquals(1 to false, g.onRenderThread { GamePreferences(g.game).let { it.theme to it.sound } })
    }

    @Test
    fun backgroundColourTintsTheScreen() = DesktopGame().use { g ->
        g.openSettings("AMBIENCE")
        // The fourth background button must store ambience 3, tint the settings root's
        // SpriteDrawable with boardColours[3], and after the panel closes colour the screen
        // corner.
        g.tap(g.row("BACKGROUND")[3])
        assertEquals(3, g.onRenderThread { GamePreferences(g.game).ambience })
        val colour = g.game.assets.boardColours[3]
        assertEquals(colour, g.onRenderThread { (g.game.settingsScreen.root.background as SpriteDrawable).sprite.color })
        g.tapButton("X")
        // The panel may still be fading out after X. The pixel is sampled only once it has left
        // the stage, so the panel cannot cover the corner.
        g.waitUntil { !g.game.settingsScreen.ambiencePanel.hasParent() }
        assertColour(colour, g.corner())
    }

    @Test
    fun gradientShowsOnTheScreen() = DesktopGame().use { g ->
        g.openSettings("AMBIENCE")
        val panel = g.game.settingsScreen.ambiencePanel
        g.waitUntil { !panel.hasActions() } // faded in
        val gradient = g.actors<CheckBox>().single { it.text.toString() == "GRADIENT" }
        g.tap(gradient)
        assertTrue(g.onRenderThread { GamePreferences(g.game).gradient })
        // Toggling the gradient must neither remove nor fade the ambience dialog, so its alpha
        // stays at exactly 1.
        assertTrue("the ambience dialog stays shown", g.onRenderThread { panel.hasParent() && panel.color.a == 1f })
        g.tap(g.row("BACKGROUND")[3])
        assertEquals(3, g.onRenderThread { GamePreferences(g.game).ambience })
        // With the gradient switched off again, the root background is the flat boardColours[3].
        // The next tap turns the gradient back on, so the home screen shows it.
        g.tap(gradient)
        assertEquals(g.game.assets.boardColours[3], g.onRenderThread { (g.game.settingsScreen.root.background as SpriteDrawable).sprite.color })
        g.tap(gradient)
        g.tapButton("X")
        g.waitUntil { !panel.hasParent() }
        // Escape leaves settings for home, whose bottom corner should show the gradient's end
        // colour.
        g.key(Input.Keys.ESCAPE)
        g.waitForScreen { g.game.homeScreen }
        // Ambience 3 fades from #bba540 at the top to #04272d at the bottom.
        assertColour(Color.valueOf("#04272d"), g.corner())

        // A new ParticleBurst is built off-stage and acted directly. Each child's start position
        // is recorded so its displacement after 15.5 seconds can be measured.
        val moved = g.onRenderThread {
            val burst = ParticleBurst(g.game)
            val placed = burst.children.map { Vector2(it.x, it.y) }
            burst.act(8f) // every particle's delay has passed
            burst.act(7.5f) // and its move has run
            burst.children.mapIndexed { i, particle -> placed[i].dst(particle.x, particle.y) }
        }
        // The extra 0.01 absorbs float rounding on a move of exactly 100 units.
        assertTrue("each particle drifts at most 100 units: $moved", moved.all { it <= 100.01f })
    }

    @Test
    fun aPlayerColourTheOtherPlayerHasIsRefused() = DesktopGame().use { g ->
        g.openSettings("AMBIENCE")
        val first = g.row("FIRST PLAYER")
        // Tapping index 8 must be refused with a message, keeping first player colour 5 and the
        // checked button on 5. A free colour such as 2 is then accepted and stored.
        g.tap(first[8])
        assertTrue(g.texts().contains("you can't use this color"))
        assertEquals(5, g.onRenderThread { GamePreferences(g.game).firstPlayerColor })
        assertTrue(g.onRenderThread { first[5].isChecked && !first[8].isChecked })
        g.tap(first[2])
        assertEquals(2, g.onRenderThread { GamePreferences(g.game).firstPlayerColor })
    }

    @Test
    fun lineColourColoursTheBoardLines() = DesktopGame().use { g ->
        g.openSettings("AMBIENCE")
        g.tap(g.row("CONNECTION")[3])
        assertEquals(3, g.onRenderThread { GamePreferences(g.game).connectionColor })
        // Sets home directly on the render thread, then starts a CLASSIC game so the board's
        // DotLine actors can be inspected.
        g.onRenderThread { g.game.setScreen(g.game.homeScreen) }
        g.waitForScreen { g.game.homeScreen }
        g.tapButton("CLASSIC")
        g.waitForScreen { g.game.gameScreen }
        // toSet collapses the lines to their distinct colours, so a one-element set means every
        // board line uses accentColours[3].
        assertEquals(setOf(g.game.assets.accentColours[3]), g.onRenderThread { g.board().children.filterIsInstance<DotLine>().map { it.color }.toSet() })
    }

    @Test
    fun storeWithoutProductsHasNothingToBuy() = DesktopGame().use { g ->
        g.openSettings("STORE")
        assertTrue(g.texts().contains("NO ITEM FOUND TO BUY"))
        // With no product listed, the store panel's button table must hold only CANCEL.
        assertEquals(listOf("CANCEL"), g.onRenderThread { g.game.settingsScreen.storePanel.buttonTable.children.map { (it as TextButton).text.toString() } })
    }

    /**
     * Returns a DesktopGame setup lambda that lists REMOVE_ADS at 1.99 USD before the game starts.
     * Without it the store shows no item, as in the previous test.
     */
    private fun listed(): DesktopGame.() -> Unit = { (services.storage as StandInPurchaseManager).listProduct(removeAds.productId, "1.99", "USD") }

    @Test
    fun aPurchaseIsPaidOnlyWhenDelivered() = DesktopGame(listed()).use { g ->
        g.openSettings("STORE")
        assertTrue(g.texts().containsAll(listOf("REMOVE ADS", "1.99 USD")))
        // The product is listed but not delivered, so the first BUY ends as cancelled and
        // purchased stays false.
        g.tapButton("BUY")
        assertTrue(g.log.contains("[Desktop] Purchase cancelled."))
        assertFalse(removeAds.purchased)

        (g.services.storage as StandInPurchaseManager).deliver(removeAds.productId)
        g.tapButton("BUY")
        assertTrue(g.log.contains("[Desktop] Successfully purchased."))
        assertTrue(removeAds.purchased)
        assertTrue(g.texts().contains("BOUGHT"))
        assertTrue(g.actors<TextButton>().none { it.text.toString() == "BUY" })
        assertFalse(GameConfig.isAdTypeEnabled(AdType.NATIVE))
        assertTrue(g.onRenderThread { GamePreferences(g.game).consent })
    }

    @Test
    fun restoreRestoresADeliveredPurchase() = DesktopGame(listed()).use { g ->
        g.openSettings("STORE")
        (g.services.storage as StandInPurchaseManager).deliver(removeAds.productId)
        g.tapButton("RESTORE")
        assertTrue(g.log.contains("[Desktop] Purchase restored successfully."))
        // The restore log entry carries the restored product id.
        assertTrue(g.log.contains("[Desktop] PURCHASE_RESTORE identifier, ${removeAds.productId}"))
        assertTrue(removeAds.purchased)
        assertTrue(g.texts().contains("BOUGHT"))
        assertFalse(GameConfig.isAdTypeEnabled(AdType.NATIVE))
    }

    @Test
    fun aboutButtonsAndTheRateDialog() = DesktopGame().use { g ->
        g.openSettings("ABOUT US")
        g.waitForScreen { g.game.aboutScreen }
        val id = GameConfig.GAME_NAME_ID
        g.tapButton("VISIT WEBSITE")
        g.tapButton("PRIVACY POLICY")
        // Taps every image that has a ClickListener, the store link icons, so their fallback URLs
        // are appended to opened in actor order after the website and policy links.
        g.actors<Image>().filter { it.listeners.any { l -> l is ClickListener } }.forEach { g.tap(it) }
        assertEquals(listOf(id.websiteUrl, id.privacyPolicyUrl) + id.storeLinks.map { it.fallbackUrl() }, g.opened)

        g.tapButton("RATE US")
        assertTrue(g.texts().contains("ENJOYING THE GAME ?"))
        // Escape closes the rate dialog without opening anything.
        g.key(Input.Keys.ESCAPE)
        assertFalse(g.texts().contains("ENJOYING THE GAME ?"))

        g.tapButton("RATE US")
        g.tapButton("RATE")
        // RATE must open the rate URL that DebugUtils.createStoreLinks builds for the platform
        // store, the game id and the package name.
        assertEquals(DebugUtils.createStoreLinks(GameConfig.platformStore, id, false, "com.calrator.shologuti").rateUrl(), g.opened.last())
        // Waits because the thanks dialog may appear only after the question dialog has gone.
        g.waitUntil { g.texts().let { "THANKS FOR RATING !" in it && "ENJOYING THE GAME ?" !in it } }
        g.key(Input.Keys.ESCAPE)
        assertFalse(g.texts().contains("THANKS FOR RATING !"))
        // Escape on the thanks dialog closes only the dialog. The screen stays on about, and a
        // further escape returns to settings.
        assertTrue(g.onRenderThread { g.game.screen === g.game.aboutScreen })
        g.key(Input.Keys.ESCAPE)
        g.waitForScreen { g.game.settingsScreen }
    }

    @Test
    fun aPurchaseDeliveredBeforeTheStartIsRestoredAtTheStart() = DesktopGame {
        // Runs the listing setup and then delivers the product before the game starts, so the
        // purchase is already owned when the start-up restore runs.
        listed()()
        (services.storage as StandInPurchaseManager).deliver(removeAds.productId)
    }.use { g ->
        g.waitForScreen { g.game.homeScreen }
        assertTrue(removeAds.purchased)
        assertFalse(GameConfig.isAdTypeEnabled(AdType.NATIVE))
    }

    @Test
    fun unknownProductsAndAnUninstalledStoreChangeNothing() = DesktopGame(listed()).use { g ->
        g.openSettings("STORE")
        (g.services.storage as StandInPurchaseManager).deliver("com.calrator.shologuti.unknown")
        g.tapButton("RESTORE")
        assertTrue(g.log.none { it.contains("PURCHASE_RESTORE") })
        assertFalse(removeAds.purchased)

        // A PurchaseHandler over a StandInPurchaseManager given "none", which the test treats as
        // an uninstalled store; neither purchase nor restore may change the item or the ad switch.
        val uninstalled = PurchaseHandler(StandInPurchaseManager("none"))
        uninstalled.purchase(removeAds)
        uninstalled.restorePurchases()
        assertFalse(removeAds.purchased)
        assertTrue(GameConfig.isAdTypeEnabled(AdType.NATIVE))
    }

    @Test
    fun backClosesAnOpenPanelBeforeLeavingSettings() = DesktopGame().use { g ->
        g.openSettings("AMBIENCE")
        val screen = g.game.settingsScreen
        // Each escape closes one layer: first the ambience panel, then the store panel while
        // settings stays the screen, and finally settings itself for home.
        g.key(Input.Keys.ESCAPE)
        assertFalse(g.onRenderThread { screen.ambiencePanel.hasParent() })
        g.tapButton("STORE")
        g.key(Input.Keys.ESCAPE)
        assertFalse(g.onRenderThread { screen.storePanel.hasParent() })
        assertTrue(g.onRenderThread { g.game.screen === screen })
        g.key(Input.Keys.ESCAPE)
        g.waitForScreen { g.game.homeScreen }
    }
}
