/*
 * A Glide bitmap transformation that keeps one half of an image, left or right, and drops a 30 px
 * strip around the vertical center line.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

public class ISeeMeCoverTransformation extends BitmapTransformation {
    public final boolean rightHalf;

    public ISeeMeCoverTransformation(boolean rightHalf) {
        this.rightHalf = rightHalf;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update("com.zalrolix.transformations.ISeeMeCoverTransformation".getBytes("UTF-8"));
            // One flag byte after the name keeps the two halves under separate disk cache entries.
            messageDigest.update((byte) (this.rightHalf ? 1 : 0));
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Example for width 400: the left half keeps x 0..184 and the right half keeps x 215..399,
        // each 185 px wide. outWidth, outHeight and the pool are not used. A width under 32 makes
        // the crop width zero or less, which createBitmap rejects.
        return Bitmap.createBitmap(bitmap, this.rightHalf ? (width / 2) + 15 : 0, 0, (width / 2) - 15, height);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.rightHalf == ((ISeeMeCoverTransformation) obj).rightHalf;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.valueOf(this.rightHalf), 2);
    }
}
