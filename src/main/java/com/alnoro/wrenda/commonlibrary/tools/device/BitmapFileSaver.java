/*
 * Saves a bitmap to a new file in the app's cache and returns the file path as the Callable's
 * result. call() builds one file name and passes the stored bitmap, format and quality to
 * FileUtil.saveBitmapToFile under the external cache directory. Only if that attempt returns an
 * empty path does it try again under the internal cache directory.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;


public final class BitmapFileSaver implements Callable {
    public final String fileSuffix;
    public final Context context;
    public final Bitmap bitmap;
    public final Bitmap.CompressFormat format;
    public final int quality;
    public final FileUtil.BitmapToPathFailedCallback failureCallback;

    public BitmapFileSaver(String fileSuffix, Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, FileUtil.BitmapToPathFailedCallback failedCallback) {
        this.fileSuffix = fileSuffix;
        this.context = context;
        this.bitmap = bitmap;
        this.format = compressFormat;
        this.quality = quality;
        this.failureCallback = failedCallback;
    }

    @Override
    public final Object call() {
        // The name is a second-resolution timestamp, then a random UUID with no separator, then
        // the suffix. The UUID keeps names distinct when two saves start in the same second, and
        // the fallback attempt reuses the same name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + UUID.randomUUID().toString() + fileSuffix;
        String path = FileUtil.saveBitmapToFile(bitmap, format, quality, new File(context.getExternalCacheDir(), fileName), failureCallback);
        // Fallback location in the internal cache
        return path.isEmpty() ? FileUtil.saveBitmapToFile(bitmap, format, quality, new File(context.getCacheDir(), fileName), failureCallback) : path;
    }
}
