/*
 * Shows a progress bar and version label while the asset manager loads, then runs the app's
 * post-load setup. Loading is driven from render each frame, but only once the tracking decision
 * is no longer undetermined; until then, show opens the tracking prompt and no loading happens.
 * resize lays out the bar and label on root and shows the prompt again if it is open.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.game.ui.ProgressBar
import com.calrator.shologuti.tracking.TrackingPromptDialog

class IntroScreen : BaseScreen {

    private val progressBar: ProgressBar
    private val versionLabel: Label
    private val trackingPrompt: TrackingPromptDialog

    constructor(main: GameApp, showTopPanel: Boolean = false) : super(main, showTopPanel) {
        progressBar = ProgressBar(main.assets.backgroundTexture)
        versionLabel = Label(GameConfig.gameVersion, main.assets.labelStyle)

        trackingPrompt = TrackingPromptDialog(main)
    }

    override fun render(delta: Float) {
        super.render(delta)
        // The progress is read before update() runs, so the bar shows the fraction reached by the
        // previous frame's loading step.
        progressBar.setProgress(main.assets.assetManager.progress)

        // The tracking check comes first, so update() is not called and loading stalls while the
        // prompt is unresolved. update() returns true once every queued asset is loaded; then
        // onAssetsLoaded runs before sounds are loaded and screens are set up.
        if (!GameConfig.isTrackingUndetermined() && main.assets.assetManager.update()) {
            main.assets.onAssetsLoaded()
            main.soundManager.loadSounds()
            main.setupScreens()
            // With ads disabled the fixed value 18 is passed instead of the stored age.
            main.initializeAds(
                if (GameConfig.adsEnabled) main.prefs.age
                else 18
            )
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        root.padTop(320f)
        root.add(progressBar).width(360f).height(6f).row()
        root.add(versionLabel)
        // An open prompt is shown again so that it is placed on the resized stage.
        if (trackingPrompt.hasParent()) trackingPrompt.show(stage)
    }

    override fun show() {
        super.show()
        root.defaults().pad(6f)
        versionLabel.color = main.assets.boardColours[main.prefs.ambience]
        // While tracking is undetermined the tracking prompt opens; otherwise sound is turned off.
        if (GameConfig.isTrackingUndetermined()) {
            trackingPrompt.show(stage)
        } else main.setSoundOn(false)
    }

    override fun onBack() {}
}
