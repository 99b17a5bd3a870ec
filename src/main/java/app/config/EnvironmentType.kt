/*
 * Pairs each environment type with a build-style string that getValue returns.
 */
package app.config

/** Available Environment Types */
enum class EnvironmentType(private val value: String) {
    TEST("debug"),
    LIVE("release"),
    LIVE_TEST("stage");

    fun getValue() = value
}
