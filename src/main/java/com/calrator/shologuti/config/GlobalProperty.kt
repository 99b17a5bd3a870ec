/*
 * Reads the configVersion integer from the given JSON object into a private field.
 */
package com.calrator.shologuti.config

import com.badlogic.gdx.utils.JsonValue

class GlobalProperty(jsonValue: JsonValue) {
    private val configVersion = jsonValue.get("configVersion").asInt()
}
