/*
 * Follows the start sequence of DesktopGame: the intro screen loads assets and then home is shown.
 * The start flags, set in DesktopGame's setup lambda, insert gate screens before home. Ads turn on
 * age verification, interstitials turn on the privacy policy screen, and the consent flow turns on
 * the consent screen. The tests check what each gate stores or logs, and how long the consent
 * screen waits. resetFlags restores these GameConfig globals after every test, because they
 * outlive each game.
 */
package com.calrator.shologuti

import app.config.ConsentMode
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Timer
import com.calrator.shologuti.consent.AgeVerifyScreen
import com.calrator.shologuti.consent.ConsentScreen
import com.calrator.shologuti.consent.PrivacyPolicyScreen
import com.calrator.shologuti.screens.IntroScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: intro and loading, then home, and the gates that the start flags turn on. */
class StartTest {
    @After
    fun resetFlags() {
        GameConfig.adsEnabled = false
        GameConfig.interstitialEnabled = false
        GameConfig.consentFlowEnabled = false
        // The consent tests leave consentMode at DO_NOT_SHOW, so it is set back here.
        GameConfig.consentMode = ConsentMode.CHECK_CONSENT
    }

    @Test
    fun introLoadsTheAssetsThenShowsHome() = DesktopGame().use { g ->
        g.waitUntil { g.game.screen is IntroScreen }
        g.waitForScreen { g.game.homeScreen }
        assertTrue(g.onRenderThread { g.game.assets.assetManager.isFinished })
        assertTrue(g.log.contains("[Desktop] initScreen_completed"))
        assertTrue(g.actors<TextButton>().map { it.text.toString() }.containsAll(listOf("CLASSIC", "SLIDES", "SQUARE")))
    }

    @Test
    fun ageScreenStoresTheAgeOnlyAfterTheSliderMoved() = DesktopGame({ GameConfig.adsEnabled = true }).use { g ->
        g.waitForScreen { g.game.screen as? AgeVerifyScreen }
        g.tapButton("CONTINUE")
        // Two frames give the screen time to change if it were going to. It must not change while
        // the slider is untouched, and age stays 0.
        g.frames(2)
        assertTrue(g.onRenderThread { g.game.screen is AgeVerifyScreen })
        assertEquals(0, g.onRenderThread { g.game.prefs.age })

        val slider = g.actors<Slider>().single()
        // A tap three quarters along the slider must yield an age above 2. That age is stored on
        // CONTINUE and logged with AGE_CONTINUE.
        g.tap(slider, slider.width * 0.75f)
        val age = g.onRenderThread { slider.value.toInt() }
        assertTrue(age > 2)
        g.tapButton("CONTINUE")
        g.waitForScreen { g.game.homeScreen }
        assertEquals(age, g.onRenderThread { g.game.prefs.age })
        assertTrue(g.log.contains("[Desktop] AGE_CONTINUE Age, $age"))
    }

    @Test
    fun privacyScreenStoresConsentOnContinue() = DesktopGame({ GameConfig.interstitialEnabled = true }).use { g ->
        g.waitForScreen { g.game.screen as? PrivacyPolicyScreen }
        g.tapButton("REVIEW")
        g.frames(2)
        // REVIEW only opens the policy link; consent stays false and the privacy screen remains.
        assertEquals(listOf(GameConfig.GAME_NAME_ID.privacyPolicyUrl), g.opened)
        assertFalse(g.onRenderThread { g.game.prefs.consent })
        assertTrue(g.onRenderThread { g.game.screen is PrivacyPolicyScreen })

        g.tapButton("CONTINUE")
        g.waitForScreen { g.game.homeScreen }
        assertTrue(g.onRenderThread { g.game.prefs.consent })
    }

    @Test
    fun consentScreenGivesUpAfterItsTimeout() = DesktopGame({ GameConfig.consentFlowEnabled = true }).use { g ->
        g.waitUntil { g.game.screen is ConsentScreen }
        val shown = System.nanoTime()
        g.waitForScreen { g.game.homeScreen }
        // Nanoseconds are converted to seconds. The 9 to 15 second window allows for frame and
        // load timing around the screen's timeout.
        val waited = (System.nanoTime() - shown) / 1e9
        assertTrue("went on after $waited s", waited in 9.0..15.0)
        assertTrue(g.log.contains("[Desktop] CONSENT_FORM_RESPONSE switchScreen, Timer"))
        assertEquals(ConsentMode.DO_NOT_SHOW, GameConfig.consentMode)
    }

    @Test
    fun consentScreenLeftBeforeItsTimeoutDropsTheTimeout() = DesktopGame({ GameConfig.consentFlowEnabled = true }).use { g ->
        g.waitUntil { g.game.screen is ConsentScreen }
        // Changing consentMode while the consent screen shows makes it leave with the "Error"
        // reason instead of waiting for its timeout.
        g.onRenderThread { GameConfig.consentMode = ConsentMode.DO_NOT_SHOW }
        g.waitForScreen { g.game.homeScreen }
        assertTrue(g.log.contains("[Desktop] CONSENT_FORM_RESPONSE switchScreen, Error"))
        // The failure message describes the failing case: Timer.instance() must be empty, meaning
        // the pending timeout was cancelled when the screen left.
        assertTrue("the timeout is still scheduled", g.onRenderThread { Timer.instance().isEmpty })
    }

    @Test
    fun adsTurnThePrivacyScreenOff() = DesktopGame({ GameConfig.adsEnabled = true; GameConfig.interstitialEnabled = true }).use { g ->
        g.waitForScreen { g.game.screen as? AgeVerifyScreen }
        // Tapping the slider counts as moving it, so CONTINUE proceeds. With ads on, interstitials
        // are switched off and the privacy screen is skipped, so consent stays false.
        g.tap(g.actors<Slider>().single())
        g.tapButton("CONTINUE")
        g.waitForScreen { g.game.homeScreen }
        assertFalse(GameConfig.interstitialEnabled)
        assertFalse(g.onRenderThread { g.game.prefs.consent })
    }
}
