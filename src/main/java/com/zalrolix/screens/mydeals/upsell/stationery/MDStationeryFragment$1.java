/*
 * Handles the reply to the banner JSON request that onCreateView sends when the banner URL is not
 * a plain image. On success, if the fragment still has a context and the reply holds a "value"
 * object, a LiveBannerView is passed to UpsellInlineHelper.r and added to the banner layout.
 * Success and failure both end by calling loadTemplates, so the pager is set up only after the
 * request finishes.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.widget.RelativeLayout;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class MDStationeryFragment$1 extends ApiCallback<JSONObject> {
    public final MDStationeryFragment fragment;

    public MDStationeryFragment$1(MDStationeryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // A detached fragment gets no banner, but loadTemplates is still called and returns early
        // itself when there is no activity.
        if (this.fragment.getContext() != null) {
            RelativeLayout.LayoutParams liveBannerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LiveBannerView liveBannerView = new LiveBannerView(this.fragment.getContext());
            if (response != null) {
                JSONObject bannerJSON = response.optJSONObject("value");
                if (bannerJSON != null) {
                    UpsellInlineHelper.r(this.fragment.bannerImage, 8, liveBannerView, bannerJSON, liveBannerLayout);
                    RelativeLayout bannerLayout = (RelativeLayout)this.fragment.containerView.findViewById(R.id.banner_layout);
                    bannerLayout.addView(liveBannerView);
                }
            }
        }

        this.fragment.loadTemplates();
    }

    @Override
    public final void onFailure(String message) {
        this.fragment.loadTemplates();
    }
}
