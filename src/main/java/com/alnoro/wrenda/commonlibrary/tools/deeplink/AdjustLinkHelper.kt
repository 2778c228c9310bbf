/*
 * Routes attribution deep links, both those arriving in an Intent and deferred ones, to a
 * DeeplinkCallback. The shared state is pendingCallback, registeredActivity and pendingUri,
 * guarded by lock. A deferred URI that arrives before any callback is registered is buffered, then
 * flushed when initDeferredCallBack runs. Links whose host the "adjust" provider matches are
 * resolved through provider.handleDeeplink; any other deferred URI is wrapped directly into
 * DeeplinkParams. Every result has query parameters from its nested deep_link_value and
 * deep_link_sub1 links added to finalLink, then fires two tracking events before reaching the
 * callback.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustAttributionProvider
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionDeeplinkCallback
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionProvider
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import java.net.URLEncoder

object AdjustLinkHelper {
    
    /**
     * Registered together with registeredActivity, and dispatch only happens when both are
     * non-null.
     */
    private var pendingCallback: DeeplinkCallback? = null
    private var registeredActivity: Activity? = null
    /**
     * Holds only the most recent deferred URI received while nothing is registered, so a second
     * early arrival overwrites the first.
     */
    private var pendingUri: Uri? = null
    private val lock = Any()
    
    @Volatile
    private var startTime: Long = 0
    
    @JvmStatic
    fun initDeferredCallBack(activity: Activity, callback: DeeplinkCallback) {
        // The timer resets at registration, so a buffered URI's time is measured from here, not
        // from when it arrived.
        startTime = System.currentTimeMillis()
        // Registering and taking the buffer in one synchronized block means a concurrent
        // onDeferredDeeplink either buffers before this block, and the URI is taken here, or sees
        // the new callback and dispatches itself, so each URI is dispatched once.
        val buffered = synchronized(lock) {
            pendingCallback = callback
            registeredActivity = activity

            val pending = pendingUri
            pendingUri = null
            pending
        }
        Log.i("AdjustLink", "initDeferredCallBack: activity=${activity.javaClass.simpleName}, hadPendingUri=${buffered != null}, pendingUri=$buffered")

        if (buffered != null) {
            Log.i("AdjustLink", "initDeferredCallBack: flushing buffered deferred URI: $buffered")
            // Dispatch runs after the lock is released, so provider and callback code never run
            // while holding it.
            dispatchDeferred(activity, buffered, callback)
        }
    }
    
    @JvmStatic
    fun clearDeferredCallBack() {
        // pendingUri is left alone, so a buffered URI waits for the next registration.
        synchronized(lock) {
            pendingCallback = null
            registeredActivity = null
        }
    }
    
    @JvmStatic
    fun onDeferredDeeplink(uri: Uri): Boolean {
        val (callback, activity) = synchronized(lock) {
            val cb = pendingCallback
            val act = registeredActivity
            if (cb != null && act != null) {
                cb to act
            } else {
                // Buffer the URI until initDeferredCallBack registers an Activity
                pendingUri = uri
                null to null
            }
        }
        Log.i("AdjustLink", "onDeferredDeeplink: uri=$uri, activityRegistered=${callback != null && activity != null}, " +
            "action=${if (callback != null && activity != null) "dispatch immediately" else "buffered, awaiting Activity register"}")
        if (callback != null && activity != null) {
            dispatchDeferred(activity, uri, callback)
        }
        // Returns false in both cases, whether the URI was dispatched or buffered.
        return false
    }
    
    @JvmStatic
    fun resolveIncomingIntent(activity: Activity, intent: Intent, callback: DeeplinkCallback): Boolean {
        val provider = AttributionFacade.providerById("adjust")
        val data = intent.data
        Log.i("AdjustLink", "resolveIncomingIntent: intentData=$data, providerRegistered=${provider != null}, providerEnabled=${provider?.isEnabled}, " +
            "isAttributionLink=${data != null && provider?.matchesLinkHost(data) == true}")
        // A false return tells the caller the intent was not taken by this helper.
        if (provider == null || !provider.isEnabled) {
            Log.i("AdjustLink", "resolveIncomingIntent skip: Adjust provider not registered or disabled")
            return false
        }
        val adjustUri = intent.data
        if (adjustUri == null || !provider.matchesLinkHost(adjustUri)) {
            Log.d("AdjustLink", "resolveIncomingIntent skip: not an Adjust TrueLink — data=$adjustUri")
            return false
        }
        // The timer resets only for links that will actually be resolved.
        startTime = System.currentTimeMillis()
        Log.i("AdjustLink", "resolveIncomingIntent: dispatching TrueLink to provider, data=$adjustUri")
        provider.handleDeeplink(activity, intent, object : AttributionDeeplinkCallback {
            override fun onDeeplink(deeplinkParams: DeeplinkParams) {
                // A null finalLink is passed through unchanged.
                deeplinkParams.finalLink?.let { deeplinkParams.finalLink = appendNestedAdjustParams(it) }
                trackDeeplinkOriginData(deeplinkParams)
                trackDeeplinkTime(deeplinkParams)
                callback.onDeeplinkParams(deeplinkParams)
            }
            override fun onFinish() { callback.onFinish() }
        })
        // True means the intent was handed to the provider; results come only through the callback
        // object.
        return true
    }
    
    private fun dispatchDeferred(activity: Activity, uri: Uri, callback: DeeplinkCallback) {
        val provider: AttributionProvider? = AttributionFacade.providerById("adjust")
        // The raw-URI branch below runs when the provider is missing, disabled, or does not match
        // the host.
        if (provider != null && provider.isEnabled && provider.matchesLinkHost(uri)) {
            Log.i("AdjustLink", "dispatchDeferred: TrueLink detected, resolving via provider, uri=$uri")
            provider.handleDeeplink(activity, Intent(Intent.ACTION_VIEW, uri), object : AttributionDeeplinkCallback {
                override fun onDeeplink(deeplinkParams: DeeplinkParams) {
                    // Set here so both tracking events label the result as deferred.
                    deeplinkParams.isDeferred = true
                    deeplinkParams.finalLink?.let { deeplinkParams.finalLink = appendNestedAdjustParams(it) }
                    trackDeeplinkOriginData(deeplinkParams)
                    trackDeeplinkTime(deeplinkParams)
                    callback.onDeeplinkParams(deeplinkParams)
                }
                override fun onFinish() { callback.onFinish() }
            })
        } else {
            Log.i("AdjustLink", "dispatchDeferred: SDK-resolved URI, surfacing raw uri=$uri")
            val finalLink = appendNestedAdjustParams(uri.toString())
            // Uses the instance payload builder when the provider is an AdjustAttributionProvider,
            // otherwise the static one, which also covers a null provider.
            val adjustProvider = provider as? AdjustAttributionProvider
            val payload = if (adjustProvider != null) {
                adjustProvider.buildPayload(uri.toString(), finalLink, true)
            } else {
                AdjustAttributionProvider.buildAttributionPayload(uri.toString(), finalLink, true)
            }
            val params = DeeplinkParams(
                originLink = uri.toString(),
                finalLink = finalLink,
                udl = false,
                isDeferred = true,
                jsonObject = payload,
            )
            trackDeeplinkOriginData(params)
            trackDeeplinkTime(params)
            callback.onDeeplinkParams(params)
        }
    }
    
    /**
     * Example: if the outer link already has a=9 and deep_link_value's nested query has a=1&b=2,
     * only b=2 is appended. Keys from deep_link_value take precedence over the same keys in
     * deep_link_sub1.
     */
    private fun appendNestedAdjustParams(link: String): String {
        Log.i("AdjustLink", "appendNestedAdjustParams: link=$link")
        val params = NetworkUtil.urlGetParameters(link)

        // Extract nested params from deep_link_value first, then deep_link_sub1 if still missing
        val additionalParams = LinkedHashMap<String, String>()
        
        val deepLinkValue = params["deep_link_value"]
        Log.i("AdjustLink", "appendNestedAdjustParams: deepLinkValue=$deepLinkValue")
        copyMissingParams(deepLinkValue, params.keys, additionalParams)
        
        val deepLinkSub1 = params["deep_link_sub1"]
        Log.i("AdjustLink", "appendNestedAdjustParams: deepLinkSub1=$deepLinkSub1")
        copyMissingParams(deepLinkSub1, params.keys, additionalParams)
        
        // With nothing new to add, the original string is returned untouched.
        if (additionalParams.isEmpty()) {
            return link
        }

        val builder = StringBuilder(link)
        // Appends with & when the link already contains ?, otherwise starts a query.
        val hasQuery = link.contains("?")
        builder.append(if (hasQuery) "&" else "?")
        var first = true
        additionalParams.forEach { (key, value) ->
            if (!first) builder.append("&")
            first = false
            builder.append(key.urlEncode()).append("=").append(value.urlEncode())
        }
        val finalDeeplink = builder.toString()
        Log.i("AdjustLink", "appendNestedAdjustParams: finalDeeplink=$finalDeeplink")
        return finalDeeplink
    }
    
    private fun copyMissingParams(link: String?, existingParams: Set<String>, output: LinkedHashMap<String, String>) {
        // A missing or blank nested link adds nothing.
        if (link.isNullOrBlank()) return
        val nestedParams = NetworkUtil.urlGetParameters(link)
        nestedParams.forEach { (key, value) ->
            if (key.isNotBlank() && value.isNotBlank() && key !in existingParams && key !in output) {
                output[key] = value
            }
        }
    }
    
    private fun String.urlEncode(): String {
        // If encoding throws, the unencoded text is used instead.
        return runCatching { URLEncoder.encode(this, "UTF-8") }.getOrElse { this }
    }
    
    private fun trackDeeplinkOriginData(deeplinkParams: DeeplinkParams) {
        // Without a JSON payload no origin event is sent.
        val jsonObject = deeplinkParams.jsonObject ?: return
        // Tracking failures are swallowed so the callback is still invoked afterwards.
        runCatching {
            val type = if (deeplinkParams.isDeferred) "isDeferred" else "isNotDeferred"
            TrackRepository.trackEventWithExtras("Adjust", hashMapOf(
                "conversion_data_success" to jsonObject,
                "type" to type
            ), null)
        }
    }

    private fun trackDeeplinkTime(deeplinkParams: DeeplinkParams?) {
        deeplinkParams ?: return
        runCatching {
            // Elapsed seconds as a float, for example 2500 ms gives 2.5.
            val timeMs = (System.currentTimeMillis() - startTime) / 1000.0f
            TrackRepository.trackClientEventWithParams("adjust_track_time", hashMapOf(
                "time" to timeMs,
                "is_deferred" to (if (deeplinkParams.isDeferred) 1 else 0),
                "deep_link" to deeplinkParams.originLink,
                "type" to if (deeplinkParams.isDeferred) "deferred" else "true_link"
            ), null)
        }
    }
}
