/*
 * Reads latestVersion as an int and required as a boolean into private fields.
 */
package com.calrator.shologuti.config

import com.badlogic.gdx.utils.JsonValue

class ForceUpdateInfo(jsonValue: JsonValue) {
    private val latestVersion = jsonValue.get("latestVersion").asInt()
    private val required = jsonValue.get("required").asBoolean()
}
