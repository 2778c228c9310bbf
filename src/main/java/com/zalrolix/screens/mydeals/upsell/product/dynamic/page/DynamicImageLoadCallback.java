/*
 * One DynamicFragment callback serves two flows, banner image loading and an activity result. Each
 * writes fragment state first (bannerReady or currentItem) and only then calls refreshAfterChange,
 * so the refresh sees the new value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

/**
 * Sizes a loaded banner image to the content width and refreshes the fragment;
 * on an OK activity result, reloads the cart item and refreshes the fragment.
 */
public final class DynamicImageLoadCallback implements ActivityResultCallback<ActivityResult>, MDResourceHelper.OnImageLoadedListener {
    public final DynamicFragment fragment;

    public DynamicImageLoadCallback(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String s, View view, Bitmap bitmap) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A null bitmap keeps the view's existing size but still marks the banner ready and
        // refreshes.
        if (bitmap != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(fragment.getActivity());
            // Keeps the bitmap's aspect ratio in integer math; a 600x300 bitmap at width 1080
            // gives 300*1080/600 = 540.
            params.height = bitmap.getHeight() * params.width / bitmap.getWidth();
        }
        view.setLayoutParams(params);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        fragment.bannerReady = true;
        fragment.refreshAfterChange();
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Cancelled or other result codes leave the current item and the screen unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.currentItem = MDUpsellManager.getInstance().getCartItem();
            fragment.refreshAfterChange();
        }
    }
}
