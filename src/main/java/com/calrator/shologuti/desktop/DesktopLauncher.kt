/*
 * Starts the desktop game: main hands GameApp, built on DesktopServices, and the shared window
 * configuration to an LWJGL3 application, whose constructor runs the game loop until exit.
 * configuration is public so a test harness can open the same window.
 */
package com.calrator.shologuti.desktop

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig

/** The desktop start: the game in a 480x800 window. */
object DesktopLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        Lwjgl3Application(GameApp(DesktopServices()), configuration())
    }

    fun configuration() = Lwjgl3ApplicationConfiguration().apply {
        setTitle(GameConfig.gameName)
        setWindowedMode(480, 800)
        setResizable(false)
        useVsync(true)
    }
}
