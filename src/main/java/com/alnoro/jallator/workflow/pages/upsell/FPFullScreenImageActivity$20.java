/*
 * API callback that swaps the static banner for a live banner placed inside bannerLayout when the
 * response carries a value object.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.View;
import android.widget.RelativeLayout;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class FPFullScreenImageActivity$20 extends JallaTorAPI.APICallBack {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$20(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Same as the frame_layout banner, but with RelativeLayout params and added to bannerLayout. A
     * "value" object hides the static banner.
     */
    @Override
    public final void handleSuccess(JSONObject response) {
        // These params are full width and wrap height, and they are built before the response is
        // checked.
        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LiveBannerView mLiveBannerView = new LiveBannerView(this.activity);
        if (response != null) {
            // optJSONObject gives null for a missing key and for a value that is not a JSON
            // object, and both leave bannerLayout unchanged.
            JSONObject adTag = response.optJSONObject("value");
            if (adTag != null) {
                this.activity.bannerImage.setVisibility(View.GONE);
                mLiveBannerView.bindConfig(adTag);
                mLiveBannerView.setLayoutParams(paras);
                this.activity.bannerLayout.addView(mLiveBannerView);
            }
        }
    }

    /**
     * Left empty, so a failed call keeps the static banner as it was.
     */
    @Override
    public final void handleError(JSONObject response) {
    }
}
