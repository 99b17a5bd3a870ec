/*
 * Names the source that supplies an icon's picture and handles its click.
 */
package com.calrator.shologuti.nativeads

enum class NativeAdType {
    GOOGLE_NATIVE,
    IN_HOUSE,
}
