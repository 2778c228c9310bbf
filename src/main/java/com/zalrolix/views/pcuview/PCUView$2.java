package com.zalrolix.views.pcuview;

import android.view.View;

import com.zalrolix.views.ImageTouchView;

/**
 * Loading listener of a photo slot given new params (PCUView.updatePhotoView): the reloaded slot
 * shows (its page may hide the slots while they reload), takes taps again and the page is
 * redrawn; the caller's listener, if any, hears the same.
 */
public final class PCUView$2 implements PCUPhotoView.IPhotoLoadingListener {
    public final PCUView pcuView;
    public final String slotName;
    public final PCUPhotoView.IPhotoLoadingListener listener;

    public PCUView$2(PCUView pcuView, String slotName, PCUPhotoView.IPhotoLoadingListener listener) {
        this.pcuView = pcuView;
        this.slotName = slotName;
        this.listener = listener;
    }

    @Override
    public void onLoadingStarted(PCUPhotoView photoView) {
        if (listener != null) {
            listener.onLoadingStarted(photoView);
        }
    }

    @Override
    public void onLoadingComplete(PCUPhotoView photoView) {
        photoView.setVisibility(View.VISIBLE);
        ImageTouchView touchView = photoView.getImageTouchView();
        if (touchView != null) {
            touchView.setImageOnClickListener(new PhotoChangeListener(this, slotName, 1));
            touchView.setOnClickListener(new PageClickListener(this, slotName, 0));
        }
        pcuView.post(new ViewTaskRunnable(this, 1));
        if (listener != null) {
            listener.onLoadingComplete(photoView);
        }
    }

    @Override
    public void onLoadingFailed(PCUPhotoView photoView) {
        if (listener != null) {
            listener.onLoadingFailed(photoView);
        }
    }
}
