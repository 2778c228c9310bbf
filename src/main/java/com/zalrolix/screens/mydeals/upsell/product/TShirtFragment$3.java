/*
 * Handles the JSON fetched for a banner address that is not an image file. On success it replaces
 * any earlier tagged live banner in the fragment's banner layout with a new one built from the
 * response's "value" object. Both success and failure end by showing the photo pager, so the pager
 * appears whatever the banner request returns.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.widget.RelativeLayout;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class TShirtFragment$3 extends ApiCallback<JSONObject> {
    public final TShirtFragment fragment;

    public TShirtFragment$3(TShirtFragment tShirtFragment) {
        fragment = tShirtFragment;
    }

    @Override
    public final void onFailure(String errorMessage) {
        fragment.showPhotoPager();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // With no context no view can be built, so banner work is skipped but the pager is still
        // shown below.
        if (fragment.getContext() != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The fixed tag lets each load find and remove the banner added by the previous load,
            // so repeated loads do not stack banners.
            LiveBannerView liveBannerView = fragment.bannerLayout.findViewWithTag("text_live_banner");
            LiveBannerView viewRM = liveBannerView;
            if (liveBannerView != null) {
                fragment.bannerLayout.removeView(viewRM);
            }
            LiveBannerView newBannerView = new LiveBannerView(fragment.getContext());
            LiveBannerView viewLW = newBannerView;
            newBannerView.setTag("text_live_banner");
            if (response != null) {
                JSONObject valueObject = response.optJSONObject("value");
                JSONObject liveWallData = valueObject;
                // A null response or a missing "value" object adds nothing, and the old banner has
                // already been removed, so the layout ends with no live banner.
                if (valueObject != null) {
                    UpsellInlineHelper.r(fragment.overlayView, 8, viewLW, liveWallData, layoutParams);
                    fragment.bannerLayout.addView(viewLW);
                }
            }
        }
        fragment.showPhotoPager();
    }
}
