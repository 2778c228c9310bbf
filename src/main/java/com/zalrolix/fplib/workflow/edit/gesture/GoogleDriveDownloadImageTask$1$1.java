/*
 * Turns the outcome of decoding the downloaded file into a call on the owning task's callback. A
 * failure reports false and a completion reports true, each with the loader's URI string. Start
 * events are ignored.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

class GoogleDriveDownloadImageTask$1$1 implements FPImageLoadingListener {

    public final GoogleDriveDownloadImageTask$1 observer;

    public GoogleDriveDownloadImageTask$1$1(GoogleDriveDownloadImageTask$1 observer) {
        this.observer = observer;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FPFailReason failReason) {
        GoogleDriveDownloadImageTask.OnDownloadGooglePhotoFinishCallback callback = observer.task.callback;
        // The callback is read only when loading ends. One assigned after startDownload still
        // receives the result, and if none is set the result is dropped.
        if (callback != null) {
            callback.onDownloadFinish(s, false);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap loadedBitmap) {
        GoogleDriveDownloadImageTask.OnDownloadGooglePhotoFinishCallback callback = observer.task.callback;
        if (callback != null) {
            callback.onDownloadFinish(s, true);
        }
    }
}
