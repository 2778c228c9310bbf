/*
 * Holds fallback SDK keys and updates the stored config from a remote JSON object whose "Android"
 * entry supplies the Amplitude, AppsFlyer, Adjust and TikTok values. Each stored value, or its
 * default when unset, is compared with the remote one. It is written through
 * AppConfigManager.updateConfig only when the two differ, and only an Amplitude change notifies
 * the listener.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.text.TextUtils
import com.zalrolix.config.AppConfigManager
import com.zalrolix.shadowshield.ShadowShield
import org.json.JSONObject

object SDKAppKeys {

    interface OnSDKAppKeysListener {
        abstract fun onAmplitudeKeyChanged()
    }

    var defaultAmplitudeKey: String = ""
    var defaultAppsFlyerKey: String = ""
    var defaultAdjustAppToken: String = ""

    var defaultTiktokAppId: String = ""
    var defaultTiktokAppSecret: String = ""

    var usePro = false
    var listener: OnSDKAppKeysListener? = null

    fun getAmplitudeKey(): String {
        // Falls back to defaultAmplitudeKey when the config holds no value, then passes the result
        // through ShadowShield.fklhsf.
        return ShadowShield.fklhsf(AppConfigManager.instance.getConfig().appAmplitudeKey ?: defaultAmplitudeKey)

    }

    fun applyRemoteKeys(sdkAppKeys: JSONObject) {
        val jdata = sdkAppKeys.optJSONObject("Android")
        if (jdata != null) {
            val config = AppConfigManager.instance
            val omin = config.getConfig().appAmplitudeKey ?: defaultAmplitudeKey
            // usePro selects amplitude_pro, otherwise amplitude_dev. optString yields an empty
            // string for a missing entry, so a missing Amplitude or AppsFlyer entry replaces a
            // non-empty stored key with an empty one.
            val nmin = jdata.optString(if (SDKAppKeys.usePro) "amplitude_pro" else "amplitude_dev")
            if (!TextUtils.equals(omin, nmin)) {
                AppConfigManager.updateConfig { it.copy(appAmplitudeKey = nmin) }
                listener?.onAmplitudeKeyChanged()
            }
            val oapp = config.getConfig().appFlyerKey ?: defaultAppsFlyerKey
            val napp = jdata.optString("appsflyer")
            if (!TextUtils.equals(oapp, napp)) {
                AppConfigManager.updateConfig { it.copy(appFlyerKey = napp) }
            }

            // Adjust and both TikTok values change only when their entry is present, so a missing
            // entry keeps the stored value.
            if (jdata.has("adjust")) {
                val oat = config.getConfig().adjustAppToken ?: defaultAdjustAppToken
                val nat = jdata.optString("adjust")
                if (!TextUtils.equals(oat, nat)) {
                    AppConfigManager.updateConfig { it.copy(adjustAppToken = nat) }
                }
            }

            val otap = config.getConfig().tiktokAppId ?: defaultTiktokAppId
            if (jdata.has("tiktok_app_id")) {
                val ntap = jdata.optString("tiktok_app_id")
                if (!TextUtils.equals(otap, ntap)) {
                    AppConfigManager.updateConfig { it.copy(tiktokAppId = ntap) }
                }
            }
            val otas = config.getConfig().tiktokAppSecret ?: defaultTiktokAppSecret
            if (jdata.has("tiktok_app_secret")) {
                val ntas = jdata.optString("tiktok_app_secret")
                if (!TextUtils.equals(otas, ntas)) {
                    AppConfigManager.updateConfig { it.copy(tiktokAppSecret = ntas) }
                }
            }
        }
    }

}
