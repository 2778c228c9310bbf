/*
 * Fetches JSON from a URL, parses its "value" string as a nested JSON object and builds the banner
 * layout from it, hiding the banner on any failure.
 */
package com.zalrolix.fpa.pages.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun DesignerFragment.loadBannerJson(url: String) {
    runCatching {
        val json = ApiClient.getService(ApiStores::class.java).suspendGetJSONFromUrl(url)
        val value = json.getString("value")
        val jsonObject = JSONObject(value)
        bannerView?.buildLayout(jsonObject)
        bannerView?.visibility = View.VISIBLE
    }.onFailure {
        // Rethrown so coroutine cancellation still propagates instead of just hiding the banner.
        if (it is CancellationException) throw it
        bannerView?.visibility = View.GONE
    }
}
