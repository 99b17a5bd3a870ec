package com.calrator.shologuti.screens

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.game.ui.ProgressBar
import com.calrator.shologuti.tracking.TrackingPromptDialog

class IntroScreen : BaseScreen {

    private val logo: ProgressBar
    private val titleLabel: Label
    private val loadingPanel: TrackingPromptDialog

    constructor(main: GameApp, showTopPanel: Boolean = false) : super(main, showTopPanel) {
        logo = ProgressBar(main.assets.backgroundTexture)
        titleLabel = Label(GameConfig.gameVersion, main.assets.labelStyle)

        loadingPanel = TrackingPromptDialog(main)
    }

    /**
     * Runs every frame, so the setup block repeats for as long as its condition holds.
     */
    override fun render(delta: Float) {
        super.render(delta)
        logo.setProgress(main.assets.assetManager.progress)

        if (!GameConfig.isConsentUndetermined() && main.assets.assetManager.update()) {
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
        root.add(logo).width(360f).height(6f).row()
        root.add(titleLabel)
        // Re-shown so the panel stays above the rows just added.
        if (loadingPanel.hasParent()) loadingPanel.show(stage)
    }

    override fun show() {
        super.show()
        root.defaults().pad(6f)
        titleLabel.color = main.assets.boardColours[main.prefs.ambience]
        // With consent the prompt panel opens. Otherwise sound is switched off.
        if (GameConfig.isConsentUndetermined()) {
            loadingPanel.show(stage)
        } else main.setSoundOn(false)
    }

    override fun onBack() {}
}
