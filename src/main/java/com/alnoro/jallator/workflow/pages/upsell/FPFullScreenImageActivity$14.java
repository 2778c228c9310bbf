/*
 * API callback that, on success, can replace the static banner image with a live banner built from
 * the response; errors are ignored.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.zalrolix.fpie.R;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class FPFullScreenImageActivity$14 extends JallaTorAPI.APICallBack {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$14(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    /**
     * A "value" object hides the static banner and adds a full-width live banner to
     * frame_layout. Without it, the static banner stays.
     */
    @Override
    public final void handleSuccess(JSONObject response) {
        // The params and banner view are created before the response is checked, so they are built
        // even when nothing is added.
        FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LiveBannerView mLiveBannerView = new LiveBannerView(this.activity);
        if (response != null) {
            // optJSONObject returns null both when "value" is missing and when it is not a JSON
            // object, and either case skips the banner.
            JSONObject adTag = response.optJSONObject("value");
            if (adTag != null) {
                // The static banner is hidden first so that the two banners never show together.
                this.activity.bannerImage.setVisibility(View.GONE);
                mLiveBannerView.bindConfig(adTag);
                mLiveBannerView.setLayoutParams(paras);
                ((ViewGroup) this.activity.findViewById(R.id.frame_layout)).addView(mLiveBannerView);
            }
        }
    }

    /**
     * Left empty, so on error the layout stays as it is.
     */
    @Override
    public final void handleError(JSONObject response) {
    }
}
