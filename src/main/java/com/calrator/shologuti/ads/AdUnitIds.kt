package com.calrator.shologuti.ads

/**
 * Each entry is one set of ad ids: an app id plus one unit id each for banner, interstitial,
 * native and rewarded ads. Callers can read only the four unit ids, because appId is private.
 */
enum class AdUnitIds(
    private val appId: String,
    val bannerUnitId: String,
    val interstitialUnitId: String,
    val nativeUnitId: String,
    val rewardedUnitId: String
) {
    AD_MOB_SAMPLE(
        "ca-app-pub-3940256099942544~3347511713",
        "ca-app-pub-3940256099942544/6300978111",
        "ca-app-pub-3940256099942544/1033173712",
        "ca-app-pub-3940256099942544/5224354917",
        "ca-app-pub-3940256099942544/2247696110"
    ),
    LIVE_AD(
        "YOUR_ADMOB_APP_ID",
        "YOUR_BANNER_AD_UNIT_ID",
        "YOUR_INTERSTITIAL_AD_UNIT_ID",
        "YOUR_NATIVE_AD_UNIT_ID",
        "YOUR_REWARDED_AD_UNIT_ID"
    );

}
