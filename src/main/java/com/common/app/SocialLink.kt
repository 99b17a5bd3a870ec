/*
 * Holds a network, a page id and a user name; fallbackUrl appends the user name to the network's
 * webUrl, and DesktopServices opens the result.
 */
package com.common.app

/**
 * One social page: the id the network's app opens, and the user name its web page is found under.
 */
class SocialLink(private val type: SocialType, private val pageId: String, private val username: String) {
    fun type() = type

    fun pageId() = pageId

    fun username() = username

    /** The page in a browser, for when the network's app is absent. */
    fun fallbackUrl() = type.webUrl + username
}
