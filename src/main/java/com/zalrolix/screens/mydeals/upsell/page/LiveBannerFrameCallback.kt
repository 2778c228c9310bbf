/*
 * Turns a JSON API response into a live banner placed in the activity's frame_layout view. When
 * the response carries a "value" object, the banner image is hidden and a LiveBannerView bound to
 * that object is added with full width and wrapped height. A null body or missing "value" changes
 * nothing, and failures are ignored.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.fpie.R
import com.zalrolix.views.LiveBannerView
import org.json.JSONObject

internal class LiveBannerFrameCallback(private val activity: MDFullScreenImageActivity) : ApiCallback<JSONObject>() {
    override fun onFinish() {}
    override fun onSuccess(`object`: JSONObject?) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val bannerView = LiveBannerView(activity)
        if (`object` == null) return
        val valueObject = `object`.optJSONObject("value") ?: return
        activity.bannerImage.visibility = View.GONE
        bannerView.bindConfig(valueObject)
        bannerView.layoutParams = layoutParams
        activity.findViewById<ViewGroup>(R.id.frame_layout).addView(bannerView)
    }

    override fun onFailure(message: String?) {}
}
