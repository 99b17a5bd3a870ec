/*
 * The template choice passed to the native ad show and visibility calls.
 */
package app.config

/** The two native ad templates: SMALL in dialogs, MEDIUM as a full placeholder. */
enum class NativeAdSize {
    SMALL, MEDIUM
}
