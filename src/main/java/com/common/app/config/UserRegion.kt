/*
 * Three values, with UNKNOWN set apart from the two personalization choices.
 */
package com.common.app.config

/** Ad personalization that the user's consent allows. */
enum class UserRegion {
    UNKNOWN, PERSONALIZED, NON_PERSONALIZED
}
