/*
 * Each constant ties together a package name, developer name, region, website, privacy page and a
 * list of social pages. DebugUtils.createStoreLinks reads developerName and URL-encodes it for the
 * store's developer page.
 */
package com.common.app

/**
 * The game's identity at its publisher. Values are placeholders to fill in for a release.
 */
enum class GameId(
    val packageName: String,
    val developerName: String,
    val developerRegion: String,
    val websiteUrl: String,
    val privacyPolicyUrl: String,
    val storeLinks: List<SocialLink>
) {
    FEW_ARGS(
        "calrator",
        "YOUR_DEVELOPER_NAME",
        "YOUR_REGION",
        "https://example.com/",
        "https://example.com/privacy-policy",
        listOf(
            SocialLink(SocialType.FACEBOOK, "YOUR_FACEBOOK_PAGE_ID", "YOUR_FACEBOOK_PAGE"),
            SocialLink(SocialType.TWITTER, "YOUR_TWITTER_USER_ID", "YOUR_TWITTER_NAME"),
            SocialLink(SocialType.INSTAGRAM, "YOUR_INSTAGRAM_ID", "YOUR_INSTAGRAM_NAME")
        )
    )
}
