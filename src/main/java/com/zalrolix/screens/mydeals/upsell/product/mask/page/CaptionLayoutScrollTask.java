/*
 * Runnable that sets the caption layout's bottom margin to 273 dp and, when the keyboard is not
 * flagged visible, scrolls the card so the caption slot comes into view.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class CaptionLayoutScrollTask implements Runnable {
    private final MaskTextEditFragment fragment;

    public CaptionLayoutScrollTask(MaskTextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.captionLayout.getLayoutParams();
        params.bottomMargin = DeviceUtil.dipToPixels(273);
        fragment.captionLayout.setLayoutParams(params);

        // While the keyboard is up, the fragment's global layout listener already posts this same
        // scroll. Posting lets the scroll run after the new margin is laid out. captionHeight is
        // computed on first use, then scrolled to 45% of it.
        if (!fragment.keyboardVisible) {
            fragment.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.captionHeight <= 0) {
                        MaskTextEditFragment.updateCaptionHeight(fragment);
                    }
                    fragment.scrollView.smoothScrollTo(0, (int) (fragment.captionHeight * 0.45f));
                }
            });
        }
    }
}
