/*
 * Turns a photo's path into a file that is then decoded, reporting the outcome through an optional
 * callback. startDownload builds an RxJava chain. The path is mapped by SwitchingCallback with
 * code 4 on the io scheduler, cast to String, and delivered on the main thread to
 * GoogleDriveDownloadImageTask$1. That observer loads the file with the static displayOptions.
 * Assign callback before the load finishes, or the result is lost.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GoogleDriveDownloadImageTask {

    public final Photo photo;

    public static final FPDisplayImageOptions displayOptions;

    /**
     * Public and mutable. It is read only when image loading completes or fails.
     */
    public OnDownloadGooglePhotoFinishCallback callback;

    public GoogleDriveDownloadImageTask(Photo photo) {
        this.photo = photo;
    }

    static {
        // Options for decoding the downloaded local file
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.resetViewBeforeLoading = true;
        builder.cacheOnDisk = false;
        builder.cacheInMemory = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY_STRETCHED;
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        // Transparency in the downloaded image is lost.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        displayOptions = builder.build();
    }

    public final void startDownload() {
        // A null photo or an empty path starts nothing, and the callback is never called.
        if (photo != null && !TextUtils.isEmpty(photo.path)) {
            Observable.just(photo.path).map(new SwitchingCallback(this, 4)).cast(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new GoogleDriveDownloadImageTask$1(this));
        }
    }

    public interface OnDownloadGooglePhotoFinishCallback {
        void onDownloadFinish(String filePath, boolean isSuccess);
    }
}
