/*
 * Handles the JSON reply for a banner URL that is not a plain image. On success it replaces any
 * earlier live banner view in the fragment's banner layout with a new one built from the reply's
 * "value" object. Whether the call succeeds or fails, it then posts a PhotoBundleDelayedRunnable
 * to the fragment's main handler, with 0 after success and 1 after failure.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.widget.RelativeLayout

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.fpie.R
import com.zalrolix.views.LiveBannerView

import org.json.JSONObject

class BannerJsonCallback(val fragment: PhotoBundleFragment) : ApiCallback<JSONObject>() {
    override fun onSuccess(result: JSONObject?) {
        // The view work is skipped once the fragment has no context, but the runnable at the end
        // is still posted.
        if (fragment.context != null) {
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // The tag marks the banner added by an earlier reply, so repeated loads replace it
            // instead of stacking banners.
            val oldBannerView = fragment.bannerLayout.findViewWithTag<LiveBannerView?>("text_live_banner")
            if (oldBannerView != null) {
                fragment.bannerLayout.removeView(oldBannerView)
            }
            val liveBannerView = LiveBannerView(fragment.context!!)
            liveBannerView.tag = "text_live_banner"

            if (result != null) {
                val jsonObject = result.optJSONObject("value")
                // Without a "value" object the old banner is still removed, and nothing takes its
                // place.
                if (jsonObject != null) {
                    UpsellInlineHelper.r(fragment.bannerImage, 8, liveBannerView, jsonObject, lp)
                    fragment.mRootView.findViewById<RelativeLayout>(R.id.banner_layout).addView(liveBannerView)
                }
            }
        }
        fragment.mainHandler.post(PhotoBundleDelayedRunnable(this, 0))
    }

    override fun onFailure(message: String) {
        fragment.mainHandler.post(PhotoBundleDelayedRunnable(this, 1))
    }

    override fun onFinish() {
    }
}
