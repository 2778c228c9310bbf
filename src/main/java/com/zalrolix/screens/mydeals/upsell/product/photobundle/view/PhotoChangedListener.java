/*
 * Relays a photo change on a mirrored slot to the bundle view's page listener as an edit request
 * for that slot's key, passing along the edit helper; the deleted flag is not used, and nothing
 * happens when no page listener is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.pcuview.PCUPhotoView;

public final class PhotoChangedListener implements PCUPhotoView.IPhotoChangedListener {
    public final String key;
    public final PhotoBundleViewLoadingListener parent;

    public PhotoChangedListener(PhotoBundleViewLoadingListener parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public final void onPhotoChanged(MDPhotoEditHelper helper, boolean deleted) {
        if (this.parent.parent.pageListener != null) {
            this.parent.parent.pageListener.onPhotoEditRequested(this.parent.parent, this.key, helper);
        }
    }
}
