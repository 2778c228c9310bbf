/*
 * Render result that also carries the rendered bitmap; frame is the same RectF object given to the
 * constructor.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class RSBitmapResult extends RSBaseResult {
    public final Bitmap bitmap;

    public RSBitmapResult(Bitmap bitmap, RectF rectF) {
        super(rectF);
        this.bitmap = bitmap;
        this.frame = rectF;
    }
}
