/*
 * A Glide bitmap transformation that treats an image as a horizontal strip of pageCount equal
 * pages and crops out one two-page spread, skipping the first page. pageIndex selects the spread.
 * Both fields are public and take part in the cache key, equals and hashCode.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

public class ISeeMeInsidesPageTransformation extends BitmapTransformation {
    public int pageCount;
    public int pageIndex;

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update("com.zalrolix.transformations.ISeeMeInsidesPageTransformation".getBytes("UTF-8"));
            // The index and count go into the key as text after the class name, so each spread is
            // cached separately.
            messageDigest.update((this.pageIndex + "," + this.pageCount).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if (this.pageCount == 0) {
            return bitmap;
        }
        int pageWidth = (int) Math.floor((double)(width / this.pageCount));
        // Example: width 1000 and pageCount 10 give pageWidth 100. Index 0 keeps x 100..299, index
        // 1 keeps 300..499 and index 3 keeps 700..899. Index 4 would run past the right edge, and
        // createBitmap throws.
        return Bitmap.createBitmap(bitmap, pageWidth + (this.pageIndex * (pageWidth * 2)), 0, pageWidth * 2, height);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ISeeMeInsidesPageTransformation other = (ISeeMeInsidesPageTransformation) obj;
        return this.pageIndex == other.pageIndex && this.pageCount == other.pageCount;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.pageIndex), Integer.valueOf(this.pageCount));
    }
}
