/*
 * The mapping step of the image pipeline: it hands the processed bitmap to the callback, then
 * writes it to a file and returns the path.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import io.reactivex.rxjava3.functions.Function;

public final class SaveBitmapFunction implements Function {
    public final ImageUtils.ImageProcessedCallback callback;
    public final int index;
    public final Context context;
    public final boolean preserveAlpha;
    public final boolean lossless;
    public final boolean transparent;

    public SaveBitmapFunction(ImageUtils.ImageProcessedCallback callback, int index, Context context, boolean preserveAlpha, boolean lossless, boolean transparent) {
        this.callback = callback;
        this.index = index;
        this.context = context;
        this.preserveAlpha = preserveAlpha;
        this.lossless = lossless;
        this.transparent = transparent;
    }

    @Override
    public final Object apply(Object item) {
        Bitmap bitmap = (Bitmap)item;
        // onBitmapReady fires before saving, so the caller sees the bitmap even if the save then
        // fails.
        this.callback.onBitmapReady(this.index, bitmap);
        // Any one of the three flags selects lossless PNG. Only when all three are false is JPEG
        // at quality 92 used, and JPEG drops alpha.
        if (!this.preserveAlpha && !this.lossless && !this.transparent) {
            return FileUtil.asyncBitmapToPath(this.context, bitmap, Bitmap.CompressFormat.JPEG, 92);
        } else {
            return FileUtil.asyncBitmapToPath(this.context, bitmap, Bitmap.CompressFormat.PNG, 100);
        }
    }
}
