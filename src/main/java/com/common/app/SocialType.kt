/*
 * Every prefix ends with a slash, so a user name can be appended directly.
 */
package com.common.app

/** Social networks with a page of the developer; webUrl is the network's page address prefix. */
enum class SocialType(val webUrl: String) {
    FACEBOOK("https://www.facebook.com/"),
    TWITTER("https://twitter.com/"),
    INSTAGRAM("https://www.instagram.com/")
}
