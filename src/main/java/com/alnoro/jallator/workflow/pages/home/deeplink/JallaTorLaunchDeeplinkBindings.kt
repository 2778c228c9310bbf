/*
 * Supplies the launch deeplink dispatcher with a config flag and with callbacks for AppsFlyer and
 * Adjust deeplinks. Each callback stores the attribution JSON on the Cart singleton and in
 * PersistData under its own key, reports a custom event through JallaTorAPI, and then passes the
 * link fields to sendDeeplinkToAmplitude.
 */
package com.alnoro.jallator.workflow.pages.home.deeplink

import android.text.TextUtils
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkParams
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher
import org.json.JSONObject
import java.util.HashMap

object JallaTorLaunchDeeplinkBindings {

    val config: LaunchDeeplinkDispatcher.Config = object : LaunchDeeplinkDispatcher.Config {
        // Returns Price.isClientAppsFlyerDisable unchanged.
        override fun isClientAppsFlyerDisable(): Boolean {
            return Price.isClientAppsFlyerDisable
        }
    }

    val attributionSideEffects: LaunchDeeplinkDispatcher.AttributionSideEffects = object :
        LaunchDeeplinkDispatcher.AttributionSideEffects {
        override fun onAppsFlyerDeeplink(deeplinkParams: DeeplinkParams) {
            // Without attribution JSON the callback stops here, so nothing is stored, tracked or
            // sent to Amplitude.
            val attributionData = deeplinkParams.jsonObject ?: return
            val rawUri = deeplinkParams.originLink
            val cart = Cart.getInstance()
            // An empty object is neither cached nor persisted, but it still goes into the event
            // and on to Amplitude, where the link check decides.
            if (attributionData.length() > 0) {
                cart.appsflyerData.put(attributionData)
                PersistData.instance().putString("appsflyer_data", attributionData.toString())
            }
            // Event failures are logged and swallowed, so the Amplitude step still runs.
            try {
                val properties = HashMap<String, Any>()
                properties["app_open_attribution"] = attributionData
                JallaTorAPI.getsInstance()
                JallaTorAPI.trackCustomEvent("AppsFlyer", properties, null)
            } catch (e: Throwable) {
                LoggerUtil.logException("applyAppsFlyerSideEffects", e)
            }
            sendDeeplinkToAmplitude(rawUri, attributionData)
        }

        override fun onAdjustDeeplink(deeplinkParams: DeeplinkParams) {
            val rawUri = deeplinkParams.originLink
            val attributionData = deeplinkParams.jsonObject
            // The whole Adjust path, including the Amplitude call, sits in one try, so a failure
            // at any step skips every step after it.
            try {
                // Unlike the AppsFlyer path, missing JSON does not abort: an empty object is used
                // and the raw URI is added under "link" when absent, so a non-null URI alone still
                // yields a stored record and an event.
                val adjustData = attributionData ?: JSONObject()
                if (!adjustData.has("link")) {
                    adjustData.put("link", rawUri)
                }

                val cart = Cart.getInstance()
                if (adjustData.length() > 0) {
                    cart.adjustData.put(adjustData)
                    PersistData.instance().putString("adjust_data", adjustData.toString())
                }

                val properties = HashMap<String, Any>()
                properties["app_open_attribution"] = adjustData
                JallaTorAPI.getsInstance()
                JallaTorAPI.trackCustomEvent("Adjust", properties, null)
                sendDeeplinkToAmplitude(rawUri, adjustData)
            } catch (exception: Exception) {
                LoggerUtil.logException("applyAdjustSideEffects", exception)
            }
        }
    }

    /**
     * optString returns an empty string for a missing key, so Amplitude is skipped only when link,
     * shortlink and the raw URI are all empty. Otherwise the three values go under DeepLink,
     * ShortLink and Link, are set as the Ads launch-options property and are reported as a
     * detected deeplink.
     */
    fun sendDeeplinkToAmplitude(deepLinkUri: String?, jsonObject: JSONObject) {
        val link = jsonObject.optString("link")
        val shortLink = jsonObject.optString("shortlink")

        if (TextUtils.isEmpty(link) && TextUtils.isEmpty(deepLinkUri) && TextUtils.isEmpty(shortLink)) {
            return
        }
        val jsonforAmp = JSONObject()
        try {
            jsonforAmp.put("DeepLink", deepLinkUri)
            jsonforAmp.put("ShortLink", shortLink)
            jsonforAmp.put("Link", link)
        } catch (e: Exception) {
            LoggerUtil.logException("updateAmplitudeDeeplinkProperties", e)
        }
        AmplitudeEventHelper.updateLaunchOptionsProperty("Ads", jsonforAmp)
        AmplitudeEventHelper.deeplinkDetected(jsonforAmp)
    }
}
