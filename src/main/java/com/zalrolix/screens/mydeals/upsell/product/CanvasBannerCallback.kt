/*
 * Handles the JSON reply for a banner URL that is not an image. While the fragment still has a
 * context, a new live banner replaces any old one, and only when the reply holds a "value" object
 * is it bound to that object and shown in place of the banner image. Success and failure both end
 * by building the image pager.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.view.View
import android.widget.RelativeLayout

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.views.LiveBannerView

import org.json.JSONObject

class CanvasBannerCallback(private val fragment: CanvasFragment) : ApiCallback<JSONObject>() {
    override fun onSuccess(jsonObject: JSONObject?) {
        if (fragment.context != null) {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Any earlier banner with this tag is removed first, so repeated replies leave at most
            // one live banner in the layout.
            var liveBannerView = fragment.bannerLayout.findViewWithTag<LiveBannerView>("text_live_banner")
            if (liveBannerView != null) {
                fragment.bannerLayout.removeView(liveBannerView)
            }
            liveBannerView = LiveBannerView(fragment.context)
            liveBannerView.tag = "text_live_banner"
            jsonObject?.optJSONObject("value")?.run {
                fragment.bannerImage.visibility = View.GONE
                liveBannerView.bindConfig(this)
                liveBannerView.layoutParams = params
                fragment.bannerLayout.addView(liveBannerView)
            }
        }
        fragment.setupImagePager()
    }

    override fun onFailure(error: String?) {
        fragment.setupImagePager()
    }

    override fun onFinish() {}
}
