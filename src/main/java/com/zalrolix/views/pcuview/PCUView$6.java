package com.zalrolix.views.pcuview;

import com.zalrolix.views.ImageTouchView;

/**
 * Loading listener of a photo slot of a static page. Once the photo is shown, the slot takes
 * taps (the page listener hears the slot selected) and, on an editable page, gestures; edits of
 * the photo go to the slots that mirror it. The last slot takes the loading indicator down.
 */
public final class PCUView$6 implements PCUPhotoView.IPhotoLoadingListener {
    public final PCUView pcuView;
    public final String slotName;
    public final PCUView.ViewParams params;
    public final int index;

    public PCUView$6(PCUView pcuView, String slotName, PCUView.ViewParams params, int index) {
        this.pcuView = pcuView;
        this.slotName = slotName;
        this.params = params;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(PCUPhotoView photoView) {
    }

    @Override
    public void onLoadingComplete(PCUPhotoView photoView) {
        ImageTouchView touchView = photoView.getImageTouchView();
        if (touchView != null) {
            if (pcuView.editable && pcuView.touchEnabled && !params.locked) {
                touchView.addTouchSupport();
                touchView.multiTouchEnabled = true;
            }
            touchView.setImageOnClickListener(new PhotoChangeListener(this, slotName, 0));
            touchView.setOnClickListener(new ClickAction(0, this, slotName));
        }
        photoView.setPhotoChangedListener(new PhotoChangeListener(this, slotName, 0));
        if (index == pcuView.photoSlotIds.size() - 1) {
            pcuView.setLoadingVisible(false);
            if (pcuView.pageListener != null) {
                pcuView.pageListener.onAllPhotosLoaded(pcuView);
            }
        }
        pcuView.post(new ViewTaskRunnable(this, 2));
    }

    @Override
    public void onLoadingFailed(PCUPhotoView photoView) {
        if (index == pcuView.photoSlotIds.size() - 1) {
            pcuView.setLoadingVisible(false);
        }
    }
}
