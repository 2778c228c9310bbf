/*
 * Forwards a tap on a slot's image to the bundle view's page listener as a selection of the slot
 * id at DEFAULT_INDEX (the first id in photoSlotIds), and does nothing when no page listener is
 * set.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import com.zalrolix.views.ImageTouchView;

public final class ImageClickListener implements ImageTouchView.ImageOnClickListener {
    public final PhotoBundleViewLoadingListener parent;

    public ImageClickListener(PhotoBundleViewLoadingListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick() {
        if (this.parent.parent.pageListener != null) {
            this.parent.parent.pageListener.onPhotoSelected(this.parent.parent, this.parent.parent.photoSlotIds.get(PhotoBundleView.DEFAULT_INDEX));
        }

    }
}
