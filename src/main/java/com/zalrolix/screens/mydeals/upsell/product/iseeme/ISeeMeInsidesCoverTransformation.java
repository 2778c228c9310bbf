/*
 * A Glide bitmap transformation that cuts an image into equal vertical slices and keeps only the
 * first or the last one, at full height. Both settings are public fields that start as false and
 * 0. The same values feed the cache key, equals and hashCode.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

public class ISeeMeInsidesCoverTransformation extends BitmapTransformation {
    public boolean leftSide;
    public int divisions;

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(("com.zalrolix.transformations.ISeeMeInsidesCoverTransformation;" + this.leftSide + ";" + this.divisions).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if (this.divisions == 0) {
            // With no divisions set, the input passes through unchanged, which also avoids
            // dividing by zero.
            return bitmap;
        }
        // Integer division already floors. Example: width 900 and divisions 3 give 300, so
        // leftSide keeps x 0..299 and otherwise the crop keeps x 600..899.
        int sliceWidth = (int) Math.floor((double)(width / this.divisions));
        return Bitmap.createBitmap(bitmap, this.leftSide ? 0 : width - sliceWidth, 0, sliceWidth, height);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ISeeMeInsidesCoverTransformation other = (ISeeMeInsidesCoverTransformation) obj;
        return this.leftSide == other.leftSide && this.divisions == other.divisions;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.valueOf(this.leftSide), Integer.valueOf(this.divisions));
    }
}
