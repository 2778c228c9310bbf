/*
 * Carries one resolved deeplink: its source URL, the final URL with query params, and flags for
 * UDL, deferral and external browser. Equality and hashing use only originLink.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import org.json.JSONObject

data class DeeplinkParams(val originLink: String?, var finalLink: String?, val udl: Boolean, var isDeferred: Boolean, var openOutBrowser: Boolean, val jsonObject: JSONObject?, val deeplinkFrom: DEEPLINK_FROM) {

  /**
   * Defaults openOutBrowser to false and deeplinkFrom to DEEPLINK_FROM.OTHERS.
   */
  constructor(originLink: String?, finalLink: String?, udl: Boolean, isDeferred: Boolean, jsonObject: JSONObject?) : this(originLink, finalLink, udl, isDeferred, false, jsonObject, DEEPLINK_FROM.OTHERS)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeeplinkParams) return false
    return this.originLink == other.originLink
  }

  override fun hashCode(): Int {
    return originLink?.hashCode() ?: 0
  }
}
