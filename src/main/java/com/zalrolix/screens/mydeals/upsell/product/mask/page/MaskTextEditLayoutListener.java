/*
 * Reacts to caption menu layout shifts: offset 0 posts CaptionLayoutMarginTask, and a nonzero
 * offset posts CaptionLayoutScrollTask unless a positive offset is already recorded.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import androidx.annotation.NonNull;

import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;

/**
 * All of the event objects related to layout
 */
public final class MaskTextEditLayoutListener implements WDCaptionMenuManager.OnLayoutChangedListener {
    @NonNull
    public final MaskTextEditFragment fragment;

    public MaskTextEditLayoutListener(@NonNull MaskTextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChanged(int offset) {

        if (offset == 0) {
            fragment.captionLayout.post(new CaptionLayoutMarginTask(fragment));
        } else {
            // With 300 stored, a later 350 returns early and captionOffset keeps 300.
            if (fragment.captionOffset > 0) {
                return;
            }
            // While the keyboard is not visible the scroll waits 120 ms instead of running at
            // once.
            fragment.captionLayout.postDelayed(new CaptionLayoutScrollTask(fragment), fragment.keyboardVisible ? 0 : 120);
        }
        fragment.captionOffset = offset;
    }
}
