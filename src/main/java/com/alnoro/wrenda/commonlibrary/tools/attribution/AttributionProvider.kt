/*
 * Defines what each attribution SDK adapter supplies to AttributionFacade: an id, a live enabled
 * flag and tracking hooks. The optional push-token, clear, anonymize and device-id calls have
 * no-op defaults.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

interface AttributionProvider {
    val id: String
    val isEnabled: Boolean
    val linkHosts: Set<String> get() = emptySet()

    fun initialize(context: Context)

    fun setPushToken(token: String, context: Context?) = Unit

    fun clear(context: Context?) = Unit

    fun setAnonymized(anonymized: Boolean) = Unit

    fun trackRegistration(registration: AttributionRegistration)

    fun trackPurchase(purchase: AttributionPurchase)

    /**
     * Handles a deep link from the intent. Default: only fires onFinish.
     */
    fun handleDeeplink(
        activity: Activity,
        intent: Intent,
        callback: AttributionDeeplinkCallback,
    ) {
        callback.onFinish()
    }

    fun getDeviceId(): String? = null

    /**
     * Compares the URI host with linkHosts ignoring case, so host Go.Example.com matches
     * go.example.com; a null URI or missing host gives false.
     */
    fun matchesLinkHost(uri: Uri?): Boolean {
        val host = uri?.host ?: return false
        return linkHosts.any { it.equals(host, ignoreCase = true) }
    }
}
