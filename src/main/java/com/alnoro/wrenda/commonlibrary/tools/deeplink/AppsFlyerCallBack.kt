/*
 * Callback contract that takes an optional link and returns a Boolean.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

interface AppsFlyerCallBack {
    fun handleLink(s: String?): Boolean
}
