/*
 * Watches layout changes and rebuilds the popsocket view only when the measured width or height
 * changes.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.gallerylib.widget.SwitchRunnable;

import unnamed.ComposeHelpersKt;

public final class PopSocketLayoutListener implements View.OnLayoutChangeListener {
    public final PopSocketFragment fragment;

    public PopSocketLayoutListener(PopSocketFragment fragment) {

        this.fragment = fragment;
    }

    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newWidth = right - left;
        int newHeight = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // Logs the new and old width and height.
        Log.i("PopSocketFragment", ComposeHelpersKt.buildIntPairString("newWidth = ", newWidth, newHeight, ", newHeight = ", ", oldWidth = ")
                .append(oldWidth).append(", oldHeight = ").append(oldHeight).toString());
        // A pass with an unchanged size, such as 1080x600 to 1080x600, is logged but does nothing
        // more.
        if (newWidth != oldWidth || newHeight != oldHeight ) {
            Log.i("PopSocketFragment", "size changed, refresh ui.");
            View contentLayout = this.fragment.contentLayout;
            // Skips the rebuild when the fragment has no content layout.
            if (contentLayout != null) {
                // Posting defers the work until after the current layout pass; the runnable gets
                // the new width and height, the code 3 and the fragment.
                contentLayout.post(new SwitchRunnable(newWidth, newHeight, 3, this.fragment));
            }
        }
    }
}
