/*
 * Reports a tap on a slot's image to the McMaskView callback as a slot change for the photo key
 * bound at construction, and does nothing when no callback is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import com.zalrolix.views.ImageTouchView;

public final class ImageClickListener implements ImageTouchView.ImageOnClickListener {
    public final McMaskView maskView;
    public final String photoKey;

    public ImageClickListener(McMaskView maskView, String photoKey) {
        this.maskView = maskView;
        this.photoKey = photoKey;
    }

    @Override // com.zalrolix.views.ImageTouchView.ImageOnClickListener
    public final void onClick() {
        String photoKey = this.photoKey;
        McMaskView mcMaskView = maskView;
        // The callback is read on each tap, so a callback set after this listener was built still
        // receives it.
        McMaskView.CallBack callBack = mcMaskView.callBack;
        if (callBack != null) {
            callBack.onSlotChanged(photoKey);
        }
    }
}
