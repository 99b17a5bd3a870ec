/*
 * Lists the consent modes, where CHECK_CONSENT and SHOW_CONSENT both count as needing consent.
 */
package app.config

enum class ConsentMode {
    CHECK_CONSENT, SHOW_CONSENT, DO_NOT_SHOW;

    fun needsConsent(): Boolean {
        return this == CHECK_CONSENT || this == SHOW_CONSENT
    }
}
