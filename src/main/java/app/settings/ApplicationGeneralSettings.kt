/*
 * Holds the switch for external events and their endpoint, both set to defaults.
 */
package app.settings

data class ApplicationGeneralSettings(
    val isExternalArmEventsEnabled: Boolean = true,
    val externalArmEventsUrl: String = "http://outcome-arm-ext-med-ext.sonic-us.supersonicads.com/aemData"
)
