/*
 * Runs on the main thread and receives the local path produced by the task's mapping step. It
 * wraps that path as a file URI and asks the image loader to decode it with the task's shared
 * displayOptions. The result goes through GoogleDriveDownloadImageTask$1$1.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.text.TextUtils;

import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

class GoogleDriveDownloadImageTask$1 implements Observer<String> {

    public final GoogleDriveDownloadImageTask task;

    public GoogleDriveDownloadImageTask$1(GoogleDriveDownloadImageTask task) {
        this.task = task;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String path) {
        // An empty path starts no load, so the task's callback is not called.
        if (!TextUtils.isEmpty(path)) {
            FPImageLoader.getInstance().loadBitmapAsync(FPImageDownloader.Scheme.FILE.wrap(path), null, GoogleDriveDownloadImageTask.displayOptions, new GoogleDriveDownloadImageTask$1$1(this));
        }
    }

    /**
     * Errors from the mapping step end here with no callback call, so a waiting caller is not told
     * of them.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
