/*
 * Static helpers for store links, environment checks and test device ids, marked JvmStatic so Java
 * callers can reach them without the object instance. Test ids are looked up by the
 * ApplicationType name string.
 */
package common.core.app

import app.config.EnvironmentType
import com.badlogic.gdx.Application
import com.common.app.GameId
import com.common.app.PlatformStore
import java.net.URLEncoder

object DebugUtils {
    /** Advertising ids of the test devices, per libGDX application type name. Placeholders. */
    private val testDeviceIds = mapOf(
        Application.ApplicationType.Android.name to arrayOf("YOUR_ANDROID_TEST_DEVICE_ID"),
        Application.ApplicationType.iOS.name to arrayOf("YOUR_IOS_TEST_DEVICE_ID")
    )

    /**
     * The store's app links when its app is installed, else its web links, for the game with the
     * given package name and the developer named in ids.
     */
    @JvmStatic
    fun createStoreLinks(source: PlatformStore, ids: GameId, storeInstalled: Boolean, packageName: String): StoreLinks {
        // URL-encoding keeps spaces and symbols in the developer name valid in a link, so a space
        // becomes +; the package name is inserted as given.
        val developer = URLEncoder.encode(ids.developerName, "UTF-8")
        return if (storeInstalled) {
            StoreLinks(source.appPage.format(packageName), source.appDeveloperPage.format(developer))
        } else {
            StoreLinks(source.webPage.format(packageName), source.webDeveloperPage.format(developer))
        }
    }

    /**
     * True only for EnvironmentType.LIVE.
     */
    @JvmStatic
    fun isLiveEnvironment(environment: EnvironmentType) = environment == EnvironmentType.LIVE

    /**
     * Types with no entry, such as Desktop, get an empty array rather than null.
     */
    @JvmStatic
    fun getTestDeviceIds(type: String): Array<String> = testDeviceIds[type] ?: emptyArray()

    /** The first test device id of the platform, or "" when it has none. */
    @JvmStatic
    fun forPlatform(name: String): String = getTestDeviceIds(name).firstOrNull() ?: ""
}
