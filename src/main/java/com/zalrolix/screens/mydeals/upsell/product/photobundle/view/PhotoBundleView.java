/*
 * The bundle preview container: loadOverlayImage lays out the overlay and mask layers from named
 * view params, then builds or reuses one PhotoBundlePhotoView per id in photoSlotIds. Each new
 * view is wired to a PhotoBundleViewLoadingListener that reports back through pageListener. Photo
 * views are cached in photoViewMap by slot id, so a repeated call re-adds the same instances after
 * clearing photosLayout.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundleView extends PCUView {
    /**
     * Slot index that the click listeners report as selected; 0 is the first id in photoSlotIds.
     */
    public static final int DEFAULT_INDEX = 0;

    public PhotoBundleView(Context context) {
        super(context);
    }

    public PhotoBundleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void loadOverlayImage() {
        if (this.pageListener != null) {
            this.pageListener.onLoadStarted(this);
        }

        setLoadingVisible(false);

        PCUView.ViewParams params = getViewParams("overlay");
        // The overlay image is a resource id carried in the params' sourceType.
        this.overlayView.setImageResource(params.sourceType);

        // Passing null makes applyBitmapToView tag the overlay with that resource id and size it
        // from the params.
        applyBitmapToView(this.overlayView, params, null);
        this.photosLayout.setVisibility(View.VISIBLE);

        PCUView.applyLayoutParams(this.contentLayout, getViewParams("overlay_layout"));

        // mask & photos
        PCUView.applyLayoutParams(this.photosLayout, getViewParams("mask_layer"));

        if (!this.photoSlotIds.isEmpty()) {
            this.photosLayout.setVisibility(View.VISIBLE);
            // Children are removed first so a cached photo view no longer has a parent when it is
            // added back below.
            this.photosLayout.removeAllViews();

            for (int i = 0; i < this.photoSlotIds.size(); i++) {
                String photoId = this.photoSlotIds.get(i);
                PCUView.ViewParams viewParams = getViewParams(this.photoSlotIds.get(i));

                PhotoBundlePhotoView photoView = (PhotoBundlePhotoView) this.photoViewMap.get(photoId);

                if (photoView == null) {
                    photoView = new PhotoBundlePhotoView(PhotoBundleView.this.context);

                    // Only slots with their own entry in viewParamsMap are set up; others are
                    // still cached and added, but without setup.
                    if (this.viewParamsMap.get(photoId) != null) {
                        PCUView.ViewParams maskViewParams = getViewParams("mask_layer");
                        // Index i lets the listener recognise when the last slot finishes loading.
                        photoView.setup(this.context, viewParams, maskViewParams, this.viewFlag, new PhotoBundleViewLoadingListener(PhotoBundleView.this, viewParams, photoId, i));
                    }
                    this.photoViewMap.put(photoId, photoView);
                }
                // Layout params are applied on every call, including for cached views.
                PCUView.applyLayoutParams(photoView, viewParams);

                this.photosLayout.addView(photoView);
            }

        } else {
            this.photosLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void applyBitmapToView(ImageView view, PCUView.ViewParams params, Bitmap bitmap) {
        // Tags the view with what it shows, the resource id when no bitmap is given and otherwise
        // the params url; scale is always fit-center.
        if (bitmap == null) {
            view.setTag(Integer.valueOf(params.sourceType));
        } else {
            view.setTag(params.url);
        }

        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyLayoutParams(view, params);
    }
}
