/*
 * Loads and holds the game's fonts, textures, atlases, skin, sprite batch and colour palettes, and
 * releases them in dispose. Fonts, plain textures and the legal atlas load during construction.
 * The skin and guti atlas are only queued on assetManager, so skin and gutiPack stay unset until
 * onAssetsLoaded runs after the manager has finished loading. setTextColour and pickPlayerColour
 * choose entries from the palettes by index and update foreColour and playerColour.
 */
package com.calrator.shologuti

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Disposable

class GameAssets : Disposable {

    /**
     * Loaded directly at construction, unlike gutiPack, so it can be used before the asset manager
     * finishes.
     */
    val legalPack = TextureAtlas("legal_assets.atlas")
    /**
     * Both are set only in onAssetsLoaded; until then any access throws.
     */
    lateinit var skin: Skin
    lateinit var gutiPack: TextureAtlas
    val smallFont: BitmapFont
    val largeFont: BitmapFont
    val labelStyle: Label.LabelStyle
    val assetManager = AssetManager()
    val batch = SpriteBatch()
    val backgroundTexture: Texture
    /**
     * Nine board tints, indexed in step with textColours.
     */
    val boardColours: List<Color>
    val textColours: List<Color>
    /**
     * Starts white and changes only through setTextColour.
     */
    var foreColour: Color
        private set

    val playerColours: List<Color>
    val accentColours: List<Color>
    /**
     * Starts green and changes only through pickPlayerColour.
     */
    var playerColour: Color
        private set
    private val skinAsset: AssetDescriptor<Skin>
    private val gutiPackAsset: AssetDescriptor<TextureAtlas>
    val bgParticle1: TextureRegion
    val bgParticle2: TextureRegion

    init {
        val smallFontFile = Gdx.files.internal("skin/Roboto-Medium_24.fnt")
        smallFont = BitmapFont(smallFontFile).also {
            // Linear filtering smooths the glyphs when the font is drawn scaled.
            it.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        val largeFontFile = Gdx.files.internal("skin/Roboto-Medium_32.fnt")
        largeFont = BitmapFont(largeFontFile).also {
            it.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        labelStyle = Label.LabelStyle(smallFont, Color.WHITE)
        backgroundTexture = Texture("tex.png")
        val boardTints = arrayOf(
            Color.valueOf("#151515"), Color.valueOf("#423042"),
            Color.valueOf("#37566a"), Color.valueOf("#666699"),
            Color.CORAL, Color.valueOf("#008080"),
            Color.WHITE, Color.valueOf("#EAFABB"),
            Color.valueOf("#ffcc99")
        )
        boardColours = listOf(*boardTints)
        // Nine entries, matching the nine board tints by index: indices 0-3 give white text, 4-8
        // give black.
        val fontTints: Array<Color> = Array(9) {
            if (it < 4) Color.WHITE else Color.BLACK
        }
        textColours = listOf(*fontTints)
        foreColour = Color.WHITE
        val playerTints = arrayOf(
            Color.valueOf("#20C710"), Color.valueOf("#671015"),
            Color.valueOf("#EAEF08"), Color.CYAN,
            Color.valueOf("#535353"), Color.valueOf("#EE0005"),
            Color.valueOf("#DF00E2"), Color.valueOf("#A24A05"),
            Color.valueOf("#2460D5")
        )
        playerColours = listOf(*playerTints)
        val accentTints = arrayOf(
            Color.WHITE, Color.valueOf("#FECB96"), Color.valueOf("#FEBDFF"),
            Color.valueOf("#6C5454"), Color.valueOf("81FBFA"), Color.valueOf("#8DFF89"),
            Color.valueOf("#FEFFAF"), Color.BLACK, Color.valueOf("#7D7F06")
        )
        accentColours = listOf(*accentTints)
        playerColour = Color.GREEN
        skinAsset = AssetDescriptor("skin/lightxhdpi.json", Skin::class.java)
        gutiPackAsset = AssetDescriptor("guti_pack.atlas", TextureAtlas::class.java)
        bgParticle1 = TextureRegion(Texture("bgParticle1.png"))
        bgParticle2 = TextureRegion(Texture("bgParticle2.png"))
        // Only queues the loads; the assets finish as the asset manager is updated elsewhere.
        loadAssets()
    }

    private fun loadAssets() {
        assetManager.load(skinAsset)
        assetManager.load(gutiPackAsset)

    }

    /**
     * AssetManager.get throws if the asset is not finished, so this must be called only after
     * loading completes.
     */
    fun onAssetsLoaded() {
        skin = assetManager.get(skinAsset)
        skin.getFont("default-font").also {
            it.region.texture
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        skin.getFont("thin-font").also {
            it.region.texture
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        val dialogWindowStyle = skin.get("dialog", Window.WindowStyle::class.java)
        // The background texture, tinted black at 85 percent alpha, becomes the backdrop drawn
        // behind dialog windows.
        val windowBack = Sprite(backgroundTexture).also {
            it.setColor(Color(0f, 0f, 0f, 0.85f))
        }
        dialogWindowStyle.stageBackground = SpriteDrawable(windowBack)
        gutiPack = assetManager.get(gutiPackAsset)
    }

    /**
     * The index must be in 0 to 8, or the list lookup throws. For example, 5 gives black text; set
     * copies that value into the skin's shared text-light colour.
     */
    fun setTextColour(index: Int) {
        skin.getColor("text-light").set(textColours[index])
        foreColour = textColours[index]
    }

    fun pickPlayerColour(firstColour: Int, secondColour: Int) {
        // A new colour is drawn only when either stored choice is 0. If both are nonzero,
        // playerColour keeps its current value.
        if (firstColour == 0 || secondColour == 0)
            // MathUtils.random(8) returns 0 to 8 inclusive, covering all nine player colours.
            MathUtils.random(playerColours.size - 1).also { index ->
                val clrIndex = if (index == firstColour || index == secondColour) {
                    MathUtils.random(playerColours.size - 1)
                } else {
                    index
                }
                playerColour = playerColours[clrIndex]
            }
    }

    override fun dispose() {
        bgParticle1.texture.dispose()
        bgParticle2.texture.dispose()
        batch.dispose()
        backgroundTexture.dispose()
        // Disposing the asset manager releases the skin and guti atlas it loaded; the resources
        // created directly are disposed one by one around it.
        assetManager.dispose()
        legalPack.dispose()
        smallFont.dispose()
        largeFont.dispose()
    }

}
