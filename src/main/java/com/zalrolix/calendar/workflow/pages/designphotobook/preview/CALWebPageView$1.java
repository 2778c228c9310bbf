/*
 * Image loading listener for one CALWebPageView that keeps the view's loading flag in step with
 * the load and reports the outcome to the preview fragment. Start sets loading. Completion and
 * failure both clear it and, when a loadingListener is set, call onWebPageLoadingComplete, so the
 * fragment hears of every finished load whether or not it succeeded. Only a successful load puts a
 * bitmap into pageImageView.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

class CALWebPageView$1 extends FPSimpleImageLoadingListener {
    public final CALWebPageView pageView;

    public CALWebPageView$1(CALWebPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.pageView.loading = false;
        this.pageView.pageImageView.setImageBitmap(loadedImage);
        CALPhotoBookPreviewFragment.PreviewImageViewLoadingListener listener = this.pageView.loadingListener;
        if(listener != null) {
            CALPhotoBookPreviewFragment.onWebPageLoadingComplete(listener.fragment, this.pageView);
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        this.pageView.loading = false;
        CALPhotoBookPreviewFragment.PreviewImageViewLoadingListener listener = this.pageView.loadingListener;
        if(listener != null) {
            CALPhotoBookPreviewFragment.onWebPageLoadingComplete(listener.fragment, this.pageView);
        }
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        this.pageView.loading = true;
    }
}
