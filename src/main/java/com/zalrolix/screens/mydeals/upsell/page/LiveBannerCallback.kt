/*
 * Turns a JSON API response into a live banner. If the response has a "value" object, the static
 * banner image is hidden and a full-width LiveBannerView configured from that object is appended
 * to the activity's banner layout. A null response or a missing "value" returns before anything
 * changes. Finish and failure are no-ops.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.views.LiveBannerView
import org.json.JSONObject

internal class LiveBannerCallback(private val activity: MDFullScreenImageActivity) : ApiCallback<JSONObject>() {
    override fun onFinish() {}
    override fun onSuccess(`object`: JSONObject?) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val bannerView = LiveBannerView(activity)
        if (`object` == null) return
        val valueObject = `object`.optJSONObject("value") ?: return
        activity.bannerImage.visibility = View.GONE
        bannerView.bindConfig(valueObject)
        bannerView.layoutParams = layoutParams
        activity.bannerLayout.addView(bannerView)
    }

    override fun onFailure(message: String?) {}
}
