/*
 * Builds the about page: a title with the game name and version, an uppercased developer line,
 * three action buttons and a row of store logos that open links. All widgets are created once in
 * the constructor, and resize rebuilds the layout from them each time, after BaseScreen.resize has
 * cleared root and re-added the top panel. The rate dialog and its thanks dialog stay single
 * instances; hasParent tells whether either one is open. That check drives both re-showing them
 * after a resize and the order in which back closes them.
 */
package com.calrator.shologuti.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig
import com.calrator.shologuti.SoundEffect
import com.calrator.shologuti.popup.RateDialog
import common.core.app.AnalyticsEvent
import java.util.Locale

class AboutScreen(main: GameApp, showTopPanel: Boolean) : BaseScreen(main, showTopPanel) {

    private val contentTable = Table()
    private val titleLabel = Label(GameConfig.gameName + " - " + GameConfig.gameVersion, main.assets.skin)
    /**
     * Locale.ENGLISH keeps the uppercase conversion independent of the device locale, so letters
     * such as 'i' map the same way everywhere.
     */
    private val subtitleLabel = Label(
        ("By " + GameConfig.GAME_NAME_ID.developerName + " (" + GameConfig.GAME_NAME_ID.developerRegion + ")")
            .uppercase(
                Locale.ENGLISH
            ), main.assets.skin, "small"
    )

    /**
     * Filled in init in label order (website, rate, privacy), and resize adds the buttons in that
     * same order.
     */
    private val linkButtons = mutableListOf<TextButton>()
    private val updatesLabel = Label("follow for updates", main.assets.skin)

    private val ratingTable = Table()
    private val rateDialog = RateDialog(main)

    init {
        contentTable.defaults().pad(3f)

        // The index from withIndex picks the branch in the when below, so reordering the labels
        // also requires reordering the branches.
        for ((index, label) in listOf("VISIT WEBSITE", "RATE US", "PRIVACY POLICY").withIndex()) {
            val button = TextButton(label, main.assets.skin)
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    when (index) {
                        0 -> {
                            Gdx.net.openURI(GameConfig.GAME_NAME_ID.websiteUrl)
                            main.logNamedEvent(
                                AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED,
                                "website",
                                GameConfig.GAME_NAME_ID.websiteUrl
                            )
                        }

                        1 -> {
                            // button.stage is read at click time, so the dialog opens on whatever
                            // stage currently holds the button.
                            rateDialog.show(button.stage)
                            main.logNamedEvent(
                                AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED
                            )
                        }

                        2 -> {
                            Gdx.net.openURI(GameConfig.GAME_NAME_ID.privacyPolicyUrl)
                            main.logNamedEvent(
                                AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED,
                                "privacy_url",
                                GameConfig.GAME_NAME_ID.privacyPolicyUrl
                            )
                        }
                    }
                    // Calling super keeps ClickListener's own click handling after the action has
                    // run.
                    super.clicked(event, x, y)
                }
            })
            linkButtons.add(button)
        }

        ratingTable.defaults().pad(10f, 15f, 10f, 15f)

        for (item in GameConfig.GAME_NAME_ID.storeLinks) {
            // The store link's type name, lowercased, is used as the atlas region name for its
            // logo.
            val logoImage =
                Image(main.assets.gutiPack.findRegion(item.type().name.lowercase(Locale.ENGLISH)))
            logoImage.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.CLICK_SOUND)
                    main.openSocialLink(item)
                    super.clicked(event, x, y)
                }
            })
            // Every logo gets a fixed 44x44 cell whatever the region's own size, with 10/15
            // padding from the defaults above.
            ratingTable.add(logoImage).width(44f).height(44f)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Clearing first stops repeated resizes from stacking duplicate rows.
        contentTable.clear()
        contentTable.add(titleLabel).row()
        contentTable.add(subtitleLabel).row()
        for (button in linkButtons) {
            contentTable.add(button).width(300f).height(rowHeight).row()
        }
        contentTable.add(updatesLabel).row()
        contentTable.add(ratingTable).width(480f).row()

        // root already holds the top panel from super.resize, so the content goes in the row below
        // it.
        root.add(contentTable).height(500f)
        root.padBottom(170f)

        // Dialogs open before the resize are found through hasParent and shown again once the new
        // layout is in place.
        if (rateDialog.hasParent()) {
            rateDialog.show(stage)
        }

        if (rateDialog.thanksDialog.hasParent()) {
            rateDialog.thanksDialog.show(stage)
        }
    }

    /**
     * Back closes the rate dialog first, then the thanks dialog, and leaves for the settings
     * screen only when neither is open.
     */
    override fun onBack() {
        if (rateDialog.hasParent()) {
            main.soundManager.playSound(SoundEffect.CLICK_SOUND)
            rateDialog.remove()
        } else if (rateDialog.thanksDialog.hasParent()) {
            main.soundManager.playSound(SoundEffect.CLICK_SOUND)
            rateDialog.thanksDialog.remove()
        } else {
            main.setScreen(main.settingsScreen)
            main.soundManager.playSound(SoundEffect.CLICK_SOUND)
        }
    }

    override fun show() {
        super.show()
        // Runs on every visit, after super.show has rebuilt root, so both dialogs pick up the
        // background colour current at that time.
        rateDialog.applyBackgroundColor()
        rateDialog.thanksDialog.applyBackgroundColor()
    }
}
