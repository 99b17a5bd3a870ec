/*
 * Lists the five tracking authorization states a value can hold.
 */
package com.calrator.shologuti.tracking

enum class TrackingStatus {
    NOT_REQUIRED,
    AUTHORIZED,
    DENIED,
    NOT_DETERMINED,
    RESTRICTED
}
