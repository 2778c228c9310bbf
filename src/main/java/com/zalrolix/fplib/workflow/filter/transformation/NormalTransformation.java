/*
 * Pass-through filter: transform hands back the source bitmap object itself, with no copy and no
 * pool use, and getLut returns an empty table since no lookup is ever made.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Does nothing.
 */
public class NormalTransformation extends AbsPhotoFilterTransformation {
    public NormalTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("NormalTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 1660661744;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Does nothing
        return toTransform;
    }

    @Override
    public final int[] getLut() {
        return new int[0];
    }

    @Override
    public final String getFilterName() {
        return "Home";
    }
}
