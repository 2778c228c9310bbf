/*
 * Scales a source bitmap and draws it through a 3x3 transform into a new bitmap of a fixed width
 * and height, optionally in grayscale, then returns that bitmap. ImageUtils wraps it in
 * Observable.fromCallable, so call runs on a worker thread.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.concurrent.Callable;

public final class BitmapScaleCallable implements Callable {
    public final Bitmap source;
    public final float scale;
    /**
     * Passed to Matrix.setValues, so it must hold at least nine values; it acts as a geometric
     * transform, not a colour matrix.
     */
    public final float[] colorMatrixValues;
    public final int width;
    public final int height;
    public final int filterType;
    public final ImageUtils.OneColorBitmapGeneratedCallback callback;

    public BitmapScaleCallable(Bitmap source, float scale, float[] colorMatrixValues, int width, int height, int filterType, ImageUtils.ImageProcessedCallback callback) {
        this.source = source;
        this.scale = scale;
        this.colorMatrixValues = colorMatrixValues;
        this.width = width;
        this.height = height;
        this.filterType = filterType;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        Bitmap source = this.source;
        // Each side is multiplied by scale and truncated: a 1001x600 source at scale 0.5 becomes
        // 500x300.
        Bitmap scaled = Bitmap.createScaledBitmap(source, (int)((float)source.getWidth() * this.scale), (int)((float)source.getHeight() * this.scale), true);
        Matrix matrix = new Matrix();
        matrix.setValues(this.colorMatrixValues);
        Bitmap.Config config = source.getConfig();
        int width = this.width;
        int height = this.height;
        // The output size comes from the caller, not from the scaled image, and the output keeps
        // the source's pixel config.
        Bitmap result = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Filter type 1 renders the image in grayscale
        if (this.filterType == 1) {
            ColorMatrix grayscale = new ColorMatrix();
            grayscale.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(grayscale));
        }

        canvas.drawBitmap(scaled, matrix, paint);
        // The scaled copy is no longer needed once drawn into result, so it is freed here unless it is the source itself.
        if (scaled != source) {
            scaled.recycle();
        }
        ImageUtils.isOneColorPicture(result);
        return result;
    }
}
