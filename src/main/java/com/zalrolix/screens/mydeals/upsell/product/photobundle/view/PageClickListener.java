/*
 * Handles a plain view click on a photo slot by telling the bundle view's page listener that the
 * first slot id (index DEFAULT_INDEX) was selected, and skips the call when no listener is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    public final PhotoBundleViewLoadingListener parent;

    public PageClickListener(PhotoBundleViewLoadingListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        if (parent.parent.pageListener != null) {
            parent.parent.pageListener.onPhotoSelected(parent.parent, parent.parent.photoSlotIds.get(PhotoBundleView.DEFAULT_INDEX));
        }

    }
}
