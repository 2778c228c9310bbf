/*
 * Builds a TikTok Business SDK config, initializes the SDK and starts tracking, and forwards
 * identify, logout and event calls straight to the SDK. It holds no state and leaves every guard
 * and error handling to its caller.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.TTBaseEvent
import org.json.JSONObject

/**
 * Delegate that wraps the calls to [TikTokBusinessSdk].
 */
internal object TikTokBusinessDelegate {
    fun initialize(context: Context, ttAppId: String, appId: String, accessToken: String) {
        val ttConfig = TikTokBusinessSdk.TTConfig(context.applicationContext, accessToken)
            .setAppId(appId)
            .setTTAppId(ttAppId)
            .disableAutoIapTrack()
        // Both init callbacks are empty, so success or failure of initialization is not reported
        // from here.
        TikTokBusinessSdk.initializeSdk(ttConfig, object : TikTokBusinessSdk.TTInitCallback {
            override fun success() {
            }

            override fun fail(code: Int, msg: String?) {
            }
        })

        TikTokBusinessSdk.startTrack()
    }

    fun identify(externalId: String, userName: String?, phone: String?, email: String?) {
        TikTokBusinessSdk.identify(externalId, userName, phone, email)
    }

    fun logout() {
        TikTokBusinessSdk.logout()
    }

    fun trackEvent(eventName: String, category: String?, props: JSONObject) {
        var builder: TTBaseEvent.Builder
        // A null or empty category falls back to the builder without one.
        if (!category.isNullOrEmpty()) {
            builder = TTBaseEvent.newBuilder(eventName, category)
        } else {
            builder = TTBaseEvent.newBuilder(eventName)
        }
        // Copies each top-level key of props onto the event, using the value opt returns for that
        // key.
        props.keys().forEach {
            builder.addProperty(it, props.opt(it))
        }
        TikTokBusinessSdk.trackTTEvent(builder.build());
    }
}
