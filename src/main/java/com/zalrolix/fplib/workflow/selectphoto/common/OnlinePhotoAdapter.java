/*
 * A photo grid adapter for online sources. It shows each photo's thumbPath and sets image-loader
 * options: a stub image while loading, an error image on failure, memory and disk caching,
 * EXIF-aware decoding and exact scaling.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

public class OnlinePhotoAdapter extends BasePhotoAdapter {

    public OnlinePhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public FPDisplayImageOptions createDiaplayImageOptions() {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        // Clears the old bitmap first, so a recycled cell does not show the previous photo while
        // the new one loads.
        builder.resetViewBeforeLoading = true;
        builder.stubImageId = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;

        builder.imageScaleType = FPImageScaleType.EXACTLY;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        return builder.build();
    }

    @Override
    public String getDisplayImage(Photo photo) {
        return photo.thumbPath;
    }
}
