package com.zalrolix.views.pcuview;

import com.zalrolix.views.ImageTouchView;

/**
 * Loading listener of a photo slot of a dynamic page: once shown, the slot takes taps and, on an
 * editable page, gestures, and its edits reach the slots that mirror it (PCUViewLoadListener).
 */
public final class PCUViewSlotListener implements PCUPhotoView.IPhotoLoadingListener {
    public final PCUView view;
    public final String slotName;
    public final PCUView.ViewParams params;

    public PCUViewSlotListener(PCUView view, String slotName, PCUView.ViewParams params) {
        this.view = view;
        this.slotName = slotName;
        this.params = params;
    }

    @Override
    public void onLoadingStarted(PCUPhotoView photoView) {
    }

    @Override
    public void onLoadingComplete(PCUPhotoView photoView) {
        ImageTouchView touchView = photoView.getImageTouchView();
        if (touchView != null) {
            if (view.editable && view.touchEnabled && !params.locked) {
                touchView.addTouchSupport();
                touchView.multiTouchEnabled = true;
            }
            touchView.setImageOnClickListener(() -> {
                if (view.pageListener != null) {
                    view.pageListener.onPhotoSelected(view, slotName);
                }
            });
        }
        photoView.setPhotoChangedListener(new PCUViewLoadListener(this, slotName, params, 1));
        view.notifyIfAllLoaded();
    }

    @Override
    public void onLoadingFailed(PCUPhotoView photoView) {
        view.notifyIfAllLoaded();
    }
}
