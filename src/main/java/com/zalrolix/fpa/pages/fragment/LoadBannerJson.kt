package com.zalrolix.fpa.pages.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import org.json.JSONObject

internal suspend fun DesignerFragment.loadBannerJson(url: String) {
    runCatching {
        val json = ApiClient.getService(ApiStores::class.java).suspendGetJSONFromUrl(url)
        // "value" holds JSON as text, so it is parsed again.
        val value = json.getString("value")
        val jsonObject = JSONObject(value)
        bannerView?.buildLayout(jsonObject)
        bannerView?.visibility = View.VISIBLE
    }.onFailure {
        // Network or parse failures hide the banner instead of propagating.
        bannerView?.visibility = View.GONE
    }
}
