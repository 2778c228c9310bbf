/*
 * Receives the JSON response for a live banner and installs a LiveBannerView in the banner layout,
 * which stands in for a static navigation image. Only a response that carries a "value" object
 * produces a banner. That case also marks the screen ready and may post "PAINTED". Failure and
 * finish do nothing, so an error leaves no banner and isReady unchanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

class PhotoBookPCUActivity$2 extends ApiCallback<JSONObject> {
    public final PhotoBookPCUActivity activity;

    public PhotoBookPCUActivity$2(final PhotoBookPCUActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorMessage) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(JSONObject bannerJSON) {
        // The banner spans the layout's width, and its height wraps its content.
        RelativeLayout.LayoutParams liveBannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        PhotoBookPCUActivity photoBookPCUActivity = this.activity;
        LiveBannerView liveBanner = new LiveBannerView(photoBookPCUActivity);
        // A null response, or one without a "value" object, changes nothing on screen.
        if (bannerJSON != null) {
            JSONObject jsonObject = bannerJSON.optJSONObject("value");
            if (jsonObject != null) {
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(photoBookPCUActivity.navigationImage, 8, liveBanner, jsonObject, liveBannerLayoutParams);
                // Earlier live banners are removed first, so repeated loads, for example after a
                // configuration change, leave exactly one. The tag must match the one
                // loadNavigationImage removes when it switches to an image banner.
                ViewUtilsKt.removeViewsWithTag(photoBookPCUActivity.bannerLayout, "live_banner_view");
                liveBanner.setTag("live_banner_view");
                photoBookPCUActivity.bannerLayout.addView(liveBanner);
                photoBookPCUActivity.isReady = true;
                if (photoBookPCUActivity.resumed && photoBookPCUActivity.isDisabled) {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                }
            }
        }
    }
}
