/*
 * Once the add-another dialog reports that its content has loaded, this sizes and places the photo
 * slot inside that dialog and loads the current item's preview into it. The slot rectangle comes
 * from the upgrade info's slot fractions scaled by the content layout's measured size. A
 * CanvasImageLoadingListener receives the same layout params when the image arrives.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.views.AddAnotherDialog;

public final class ImageLoadingCallback implements AddAnotherDialog.LoadingCallBack {
    /**
     * Holds the CanvasPurchaseClickListener; the fragment, its dialog and its current item are all
     * reached through that listener's own fragment field.
     */
    public final CanvasPurchaseClickListener fragment;

    public final MDProductFactory.MDSKUInfo.UpgradePOInfo upgradeInfo;

    public ImageLoadingCallback(CanvasPurchaseClickListener activity, MDProductFactory.MDSKUInfo.UpgradePOInfo info) {
        fragment = activity;
        upgradeInfo = info;
    }

    @Override public void onLoaded() {
        if (fragment.fragment.addAnotherDialog.contentLayout == null) {
            // The layout is still not ready
            return;
        }
        if (fragment.fragment.addAnotherDialog.photoLayout == null) {
            // The layout is still not ready
            return;
        }
        fragment.fragment.addAnotherDialog.photoLayout.setVisibility(View.VISIBLE);
        int width = fragment.fragment.addAnotherDialog.contentLayout.getMeasuredWidth();
        int height = fragment.fragment.addAnotherDialog.contentLayout.getMeasuredHeight();
        // Slot values are fractions of the content size. With a 1000x800 content layout, slotWidth
        // 0.4 and slotHeight 0.5 give a 400x400 slot. Sizes are rounded up with ceil, while
        // margins use round, so slotX 0.3 gives a left margin of 300.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) Math.ceil(width * upgradeInfo
                .slotWidth), (int) Math.ceil(height * upgradeInfo.slotHeight));
        params.leftMargin = Math.round(width * upgradeInfo.slotX);
        params.topMargin = Math.round(height * upgradeInfo.slotY);
        // The margins are measured from the top-left corner, so the gravity must be LEFT|TOP for
        // them to place the slot.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        fragment.fragment.addAnotherDialog.photoLayout.setLayoutParams(params);
        FPImageLoader.getInstance().loadImage(fragment.fragment.currentItem.previewPath,
                fragment.fragment.addAnotherDialog.photoView, null, null, null, new CanvasImageLoadingListener(
                fragment.fragment, fragment.fragment.addAnotherDialog, params));
    }
}
