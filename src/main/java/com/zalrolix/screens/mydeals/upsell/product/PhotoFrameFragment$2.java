/*
 * Callback for the banner JSON request. On success it builds a live banner from the response's
 * "value" object and adds it to the banner container. On success or failure it then rebuilds the
 * photo pager, so the pages show either way.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class PhotoFrameFragment$2 extends ApiCallback<JSONObject> {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$2(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onFailure(String message) {
        this.fragment.updatePhotoPager();
    }

    public final void onFinish() {
    }

    public final void onSuccess(JSONObject json) {
        PhotoFrameFragment photoFrameFragment = this.fragment;
        // A detached fragment has no context, so the banner is skipped but the pager below still
        // refreshes.
        if (photoFrameFragment.getContext() != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LiveBannerView liveBannerView = new LiveBannerView(photoFrameFragment.getContext());
            // A null body, or one without a "value" object, adds no banner.
            if (json != null) {
                JSONObject value = json.optJSONObject("value");
                if (value != null) {
                    int i = PhotoFrameFragment.FRAME_INDEX;
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(photoFrameFragment.overlayView, 8, liveBannerView, value, layoutParams);
                    ((RelativeLayout) photoFrameFragment.rootView.findViewById(R.id.banner_layout)).addView(liveBannerView);
                }
            }
        }
        photoFrameFragment.updatePhotoPager();
    }
}
