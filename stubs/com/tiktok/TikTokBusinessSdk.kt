// Stand-in for the TikTok business SDK (analytics, not served here): accepts the calls and sends nothing; it keeps
// the config that it is started with, as the SDK does.
package com.tiktok

import android.content.Context
import com.tiktok.appevents.base.TTBaseEvent

object TikTokBusinessSdk {
    class TTConfig(val context: Context, val accessToken: String) {
        var appId: String? = null
            private set
        var ttAppId: String? = null
            private set
        var autoIapTrack = true
            private set

        fun setAppId(appId: String): TTConfig = apply { this.appId = appId }
        fun setTTAppId(ttAppId: String): TTConfig = apply { this.ttAppId = ttAppId }
        fun disableAutoIapTrack(): TTConfig = apply { autoIapTrack = false }
    }

    interface TTInitCallback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    @JvmStatic
    var config: TTConfig? = null
        private set

    @JvmStatic
    fun initializeSdk(config: TTConfig, callback: TTInitCallback) {
        this.config = config
    }

    @JvmStatic
    fun startTrack() {
    }

    @JvmStatic
    fun identify(externalId: String, userName: String?, phone: String?, email: String?) {
    }

    @JvmStatic
    fun logout() {
    }

    @JvmStatic
    fun trackTTEvent(event: TTBaseEvent) {
    }
}
