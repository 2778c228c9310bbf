/*
 * Each callback casts target to the type it needs: LaunchDispatchState for Facebook deferred
 * links, AppsFlyerCallBack for AppsFlyer deep links, LocaleManager for region updates, so a target
 * of another type makes that callback throw ClassCastException. The Facebook path delivers the
 * target URI and marks its source finished. The AppsFlyer path filters the click event, builds
 * DeeplinkParams through AppsFlyerLinkHelper and records the result in the helper state, clearing
 * that state on every early exit.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.net.Uri
import android.text.TextUtils
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.facebook.applinks.AppLinkData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.DispatchSource
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.LaunchDispatchState
import org.json.JSONObject

// 共用回调：Facebook 延迟深链、AppsFlyer 深链和地区更新，target 的类型由所用回调决定
class DeeplinkListenerAdapter(private val target: Any) :
    AppLinkData.CompletionHandler,
    DeepLinkListener,
    AutomationDeeplinkHandler.RegionUpdateDelegate {
    /**
     * Null data, an empty URI and a delivered URI all end by marking FACEBOOK_DEFERRED finished,
     * so the dispatch state learns this source is done whether or not a link was found.
     */
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        val dispatchState = target as LaunchDispatchState
        if (appLinkData == null) {
            Log.i("LaunchDeeplinkDispatcher", "facebook deferred appLinkData = null")
            dispatchState.onSourceFinished(DispatchSource.FACEBOOK_DEFERRED)
            return
        }
        val url = appLinkData.targetUri?.toString()
        if (!TextUtils.isEmpty(url)) {
            // No activity is passed; the URI fills both of the first two fields and the source is
            // tagged FACEBOOK.
            LaunchDeeplinkDispatcher.deliverDeeplink(
                null,
                DeeplinkParams(
                    url,
                    url,
                    false,
                    true,
                    false,
                    null,
                    DEEPLINK_FROM.FACEBOOK,
                ),
                dispatchState,
            )
            dispatchState.onSourceFinished(DispatchSource.FACEBOOK_DEFERRED)
        } else {
            dispatchState.onSourceFinished(DispatchSource.FACEBOOK_DEFERRED)
        }
    }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        val callback = target as AppsFlyerCallBack
        var deeplinkParams: DeeplinkParams? = null
        Log.d("AppsFlyerLink", "subscribeForDeepLink status: ${deepLinkResult.status}")
        // Any status other than FOUND is tracked as a failure and clears the helper state without
        // recording params.
        if (deepLinkResult.status != DeepLinkResult.Status.FOUND) {
            AppsFlyerLinkHelper.trackDeeplinkFail(deepLinkResult.status)
            AppsFlyerLinkHelper.clearUdlState()
            return
        }

        val deepLink = deepLinkResult.deepLink
        if (deepLink == null) {
            AppsFlyerLinkHelper.clearUdlState()
            return
        }

        val clickEvent = deepLink.clickEvent
        if (clickEvent == null) {
            AppsFlyerLinkHelper.clearUdlState()
            return
        }

        val isDeferred = deepLink.isDeferred == true
        // Independent copy made before the deep_link_value and deep_link_sub1 keys are removed
        // below, so the tracking here and trackInvalidDynamicAfLink later see the unmodified
        // event.
        val conversionDataSuccess = JSONObject(clickEvent.toString())
        try {
            val type = if (isDeferred) "isDeferred" else "isNotDeferred"
            // A tracking failure is swallowed so it cannot stop link resolution.
            TrackRepository.trackEventWithExtras("AppsFlyer", hashMapOf("conversion_data_success" to conversionDataSuccess, "type" to type), null)
        } catch (t: Throwable) {
        }

        Log.d("AppsFlyerLink", "subscribeForDeepLink The DeepLink data is: $clickEvent")

        var deeplinkValue = deepLink.deepLinkValue
        // The value is read first, then its key removed, so it is not carried into the params
        // built from clickEvent.
        clickEvent.remove("deep_link_value")

        try {
            val sub1 = deepLink.getStringValue("deep_link_sub1")
            clickEvent.remove("deep_link_sub1")

            if (isDeferred) {
                Log.d("AppsFlyerLink", "This is a deferred deep link")

                // Deferred links without a deep_link_value are left to the conversion-data path;
                // state is cleared and nothing is recorded.
                if (deeplinkValue.isNullOrEmpty()) {
                    Log.d("AppsFlyerLink", "deepLinkValue isNullOrEmpty, This is a legacy deep link, use onConversionDataSuccess")
                    AppsFlyerLinkHelper.clearUdlState()
                    return
                }

                if (sub1 != null) {
                    AppsFlyerLinkHelper.addSub1Params(sub1, clickEvent)
                }

                deeplinkParams = AppsFlyerLinkHelper.buildDeeplinkParams(deeplinkValue, true, true, clickEvent)
                Log.d("AppsFlyerLink", "Deferred udlLink Success")
            } else {
                Log.d("AppsFlyerLink", "This is a direct deep link")

                if (sub1 != null) {
                    AppsFlyerLinkHelper.addSub1Params(sub1, clickEvent)
                }

                // Direct links gain the link's query parameters and fall back to a value taken
                // from clickEvent when deep_link_value is empty; if it is still empty, state is
                // cleared and the method returns.
                AppsFlyerLinkHelper.addLinkQueryParams(clickEvent)

                if (deeplinkValue.isNullOrEmpty()) {
                    deeplinkValue = AppsFlyerLinkHelper.getAppsFlyerDeeplink(clickEvent)
                }

                if (deeplinkValue.isNullOrEmpty()) {
                    AppsFlyerLinkHelper.clearUdlState()
                    return
                }

                deeplinkParams = AppsFlyerLinkHelper.buildDeeplinkParams(deeplinkValue, true, false, clickEvent)

                try {
                    AppsFlyerLinkHelper.trackInvalidDynamicAfLink(deeplinkValue, conversionDataSuccess)
                } catch (t: Throwable) {
                }

                // When handleLink accepts original_link's host, the link counts as OneLink if it
                // equals the link field or that field's host ends with .onelink.me or
                // .links.brand.example; for example, host x.onelink.me continues normally, while
                // any other host sets finalLink to the link field and sets openOutBrowser.
                val originalLink = clickEvent.optString("original_link")
                if (!originalLink.isNullOrEmpty()) {
                    val originalUri = Uri.parse(originalLink)
                    val originalHost = originalUri.host
                    Log.d("AppsFlyerLink", "ESP host found: $originalHost")

                    if (callback.handleLink(originalHost)) {
                        Log.d("AppsFlyerLink", "The ESP domain matches")
                        val linkWithAppsFlyerData = clickEvent.optString("link")
                        val linkHost = Uri.parse(linkWithAppsFlyerData).host.orEmpty()
                        val isOnelink = originalUri.toString() == linkWithAppsFlyerData || linkHost.endsWith(".onelink.me") || linkHost.endsWith(".links.brand.example")
                        if (isOnelink) {
                            Log.v("AppsFlyerLink", "The ESP link is a OneLink link. Deep link continues normally")
                        } else {
                            Log.v("AppsFlyerLink", "The ESP link is NOT a OneLink link. It will be opened in a browser")
                            deeplinkParams.finalLink = linkWithAppsFlyerData
                            deeplinkParams.openOutBrowser = true
                        }
                    } else {
                        Log.v("AppsFlyerLink", "The ESP domain found doesn't match the domain we wish to resolve")
                        // A host that handleLink rejects is only tracked; the params built above
                        // stay unchanged.
                        TrackRepository.trackEventWithExtras("hostNotInEspDomain", hashMapOf("original_link" to originalLink), null)
                    }
                } else {
                    Log.v("AppsFlyerLink", "original_link was NOT found in deeplink data. This is a normal flow.")
                }

                Log.d("AppsFlyerLink", "Direct udlLink Success")
            }
        } catch (e: Exception) {
            Log.d("AppsFlyerLink", "subscribeForDeepLink exception: ${e.message}")
        }

        // Reached only when no early return fired; it records the outcome, possibly null, in the
        // helper's udl state.
        AppsFlyerLinkHelper.updateDeeplinkState(AppsFlyerLinkHelper.udlState, deeplinkParams)
    }

    /**
     * Returns whatever lockRegion reports for the region and optional language.
     */
    override fun onRegionUpdate(region: String, languageId: String?): Boolean {
        val localeManager = target as LocaleManager
        return localeManager.lockRegion(region, languageId)
    }
}
