/*
 * The private constructor leaves instance as the only object; getType reads Gdx.app, so it needs a
 * running application.
 */
package common.base.app

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

class DeviceInfo private constructor() {
    /** The type of the running libGDX application. */
    fun getType(): Application.ApplicationType = Gdx.app.type

    companion object {
        @JvmField
        val instance = DeviceInfo()
    }
}
