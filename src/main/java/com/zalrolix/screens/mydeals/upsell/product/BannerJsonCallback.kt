/*
 * Handles the response to the live banner JSON request that ToteFragment.loadBanner makes for
 * non-image banner URLs. On success with an attached context, it removes any LiveBannerView tagged
 * text_live_banner from the banner layout and creates a new one. It adds the new view only when
 * the response has a "value" object. Success and failure both end in showImagePager, so the pager
 * is built whether or not a banner appears.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.widget.RelativeLayout
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.views.LiveBannerView
import org.json.JSONObject

class BannerJsonCallback(val fragment: ToteFragment) : ApiCallback<JSONObject>() {


    override fun onSuccess(data: JSONObject?) {
        val json = data
        // Without a context no view can be created, so the banner is skipped but the pager is
        // still shown below.
        if (fragment.context != null) {
            val layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            // The tag lookup finds a banner left by an earlier load, because refreshPager calls
            // loadBanner again, so removing it keeps banners from stacking.
            var liveBanner = fragment.bannerLayout.findViewWithTag<LiveBannerView>("text_live_banner")
            if (liveBanner != null) {
                fragment.bannerLayout.removeView(liveBanner)
            }
            liveBanner = LiveBannerView(fragment.context)
            liveBanner.tag = "text_live_banner"
            // A null body or a body without a "value" object leaves the fresh banner unattached,
            // so any old banner is gone and none replaces it.
            if (json != null) {
                val value = json.optJSONObject("value")
                if (value != null) {
                    // The banner image, the number 8, the new banner, the value object and the
                    // full-width, wrap-height layout params are handed to UpsellInlineHelper.r
                    // before the view is added.
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(fragment.bannerImage, 8, liveBanner, value, layoutParams)
                    fragment.bannerLayout.addView(liveBanner)
                }
            }
        }
        fragment.showImagePager()
    }
    override fun onFailure(msg: String?) {
        fragment.showImagePager()
    }
    override fun onFinish() {}
}
