/*
 * Runs when the add-another dialog has loaded. It places the photo layout exactly over the upgrade
 * slot, using the slot's fractional geometry without the border that the click listener adds. It
 * then loads the current item's preview image into the photo view, and `AddAnotherPhotoListener`
 * receives the computed layout params.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.views.AddAnotherDialog;

public final class AddAnotherLoadingListener implements AddAnotherDialog.LoadingCallBack {
    public final BaseDesignDeluxeFragment fragment;
    public final MDProductFactory.MDSKUInfo.UpgradePOInfo upgradeInfo;

    public AddAnotherLoadingListener(BaseDesignDeluxeFragment fragment, MDProductFactory.MDSKUInfo.UpgradePOInfo upgradeInfo) {
        this.fragment = fragment;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public final void onLoaded() {
        BaseDesignDeluxeFragment f = fragment;
        // Nothing is shown or positioned unless both the content and photo layouts exist.
        if (f.addAnotherDialog.contentLayout == null || f.addAnotherDialog.photoLayout == null) {
            return;
        }
        f.addAnotherDialog.photoLayout.setVisibility(View.VISIBLE);
        // Relies on measured sizes, so the content must have been measured first. For example,
        // content 1000 px wide with slotWidth 0.4 and slotX 0.3 gives a width of 400 and a
        // leftMargin of 300.
        int contentW = f.addAnotherDialog.contentLayout.getMeasuredWidth();
        int contentH = f.addAnotherDialog.contentLayout.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            (int) Math.ceil(contentW * upgradeInfo.slotWidth),
            (int) Math.ceil(contentH * upgradeInfo.slotHeight));
        lp.leftMargin = Math.round(contentW * upgradeInfo.slotX);
        lp.topMargin = Math.round(contentH * upgradeInfo.slotY);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        f.addAnotherDialog.photoLayout.setLayoutParams(lp);
        FPImageLoader.getInstance().displayImageFull(f.currentItem.previewPath, f.addAnotherDialog.photoView, null, null, null,
                new AddAnotherPhotoListener(f, f.addAnotherDialog, lp));
    }
}
