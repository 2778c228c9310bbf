/*
 * Runnable that sets the fragment's caption layout bottom margin to 53 dp, converted to pixels.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class CaptionLayoutMarginTask implements Runnable {
    private final MaskTextEditFragment fragment;

    public CaptionLayoutMarginTask(MaskTextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The cast requires captionLayout to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.captionLayout.getLayoutParams();
        params.bottomMargin = DeviceUtil.dipToPixels(53);
        // Setting the params again requests a relayout, so the new margin shows on screen.
        fragment.captionLayout.setLayoutParams(params);
    }

}
