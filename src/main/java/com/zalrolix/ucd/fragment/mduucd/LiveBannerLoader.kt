/*
 * Fetches JSON from the given URL, parses its "value" field as a JSON document and builds the
 * fragment's banner from it. isBannerLoaded is set only after buildLayout succeeds, and any
 * failure is logged.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

internal class LiveBannerLoader(
    private val url: String,
    private val fragment: MDDesignerFragment
) {

    suspend fun load() {
        try {
            val stores = ApiClient.getService(ApiStores::class.java)
            val response = stores.suspendGetJSONFromUrl(url).getString("value")
            val json = JSONObject(response)
            fragment.bannerView.buildLayout(json)
            fragment.isBannerLoaded = true
        } catch (e: Throwable) {
            // The catch takes every Throwable, so cancellation is rethrown to let the calling
            // coroutine stop.
            if (e is CancellationException) throw e
            LoggerUtil.logException(fragment.logTag, e.message)
        }
    }
}
