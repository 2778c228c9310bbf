/*
 * Runs on every global layout pass. It estimates whether the soft keyboard is open, then shows or
 * removes the button container to match.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PersonalizeProductFragment fragment;

    public KeyboardVisibilityListener(PersonalizeProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        PersonalizeProductFragment personalizeFragment = fragment;
        Rect visibleFrame = new Rect();
        personalizeFragment.rootView2.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: root height 2000 gives a threshold of 500. A visible frame 1900 high leaves 100
        // covered, so the buttons show. A frame 1200 high leaves 800 covered, so they are removed.
        int rootHeight = personalizeFragment.rootView2.getRootView().getHeight();
        // The keyboard is treated as hidden when it covers less than a quarter of the screen
        if (rootHeight - (visibleFrame.bottom - visibleFrame.top) < rootHeight / 4) {
            personalizeFragment.getButtonContainer().setVisibility(View.VISIBLE);
        } else {
            personalizeFragment.getButtonContainer().setVisibility(View.GONE);
        }
    }
}
