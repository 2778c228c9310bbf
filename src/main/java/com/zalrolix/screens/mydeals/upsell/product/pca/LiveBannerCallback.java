/*
 * Handles the JSON response for a banner URL that is not a plain image. It builds a new
 * LiveBannerView and passes it, together with navigationImage, the response's "value" object and
 * full-width wrap-height layout params, to UpsellInlineHelper.r. It then puts the view into
 * banner_layout after removing earlier banner views.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class LiveBannerCallback extends ApiCallback<JSONObject> {
    private final MDGiftPCAActivity activity;

    LiveBannerCallback(MDGiftPCAActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject json) {
      RelativeLayout.LayoutParams bannerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      LiveBannerView bannerView = new LiveBannerView(activity);
      bannerView.setTag("live_banner_view");
      // A null response or one without a "value" object leaves the layout unchanged, and the new
      // view is then dropped.
      if (json != null) {
        JSONObject value = json.optJSONObject("value");
        if (value != null) {
          com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(
              activity.navigationImage, 8, bannerView, value, bannerLP);

          ViewGroup bannerLayout = activity.findViewById(R.id.banner_layout);
          // Older views with the same tag are removed first, so repeated successes leave only one
          // banner in the layout.
          ViewUtilsKt.removeViewsWithTag(bannerLayout, "live_banner_view");
          bannerLayout.addView(bannerView);
        }
      }
    }

    /**
     * A failed request leaves the navigation image and banner layout as they were.
     */
    @Override
    public final void onFailure(String error) {}

    @Override
    public final void onFinish() {}
  }
