/*
 * Per-slot callback that, once a photo finishes loading, wires its touch view to the bundle view:
 * optional touch gestures, click listeners that report selection, and an edit listener. It also
 * tells pageListener when the last slot completes. The start and failure callbacks do nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

class PhotoBundleViewLoadingListener implements PCUPhotoView.IPhotoLoadingListener {
    public final PCUView.ViewParams params;
    public final String key;
    public final PhotoBundleView parent;
    public final int index;

    public PhotoBundleViewLoadingListener(PhotoBundleView parent, PCUView.ViewParams params, String key, int index) {
        this.parent = parent;
        this.params = params;
        this.key = key;
        this.index = index;
    }

    @Override
    public final void onLoadingStarted(PCUPhotoView photoView) {
    }

    @Override
    public final void onLoadingFailed(PCUPhotoView photoView) {
    }

    @Override
    public final void onLoadingComplete(PCUPhotoView photoView) {
        ImageTouchView photoTouchView = photoView.getImageTouchView();
        // Touch gestures are added only when the bundle allows touch and this slot's params are
        // marked mirrored.
        if (this.parent.touchEnabled && this.params.mirrored) {
            photoTouchView.addTouchSupport();
            photoTouchView.multiTouchEnabled = true;
        }

        photoTouchView.setOnClickListener(new PageClickListener(this));
        photoTouchView.setImageOnClickListener(new ImageClickListener(this));
        // Edit callbacks go only to mirrored slots whose key ends in "_0", e.g. "a_0" but not
        // "a_1".
        if (this.params.mirrored && this.key.endsWith("_0")) {
            photoView.setPhotoChangedListener(new PhotoChangedListener(this, this.key));
        }

        // Completion is judged by index alone: the slot at index size - 1 triggers the call, e.g.
        // index 2 when there are 3 slots.
        if (this.index == this.parent.photoSlotIds.size() - 1 && this.parent.pageListener != null) {
            this.parent.pageListener.onAllPhotosLoaded(this.parent);
        }

    }
}
