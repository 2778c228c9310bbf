/*
 * A Glide bitmap transformation that splits a horizontal strip of pageCount equal pages into book
 * spreads chosen by pageIndex. Index 0 shows the first page alone on the right, and the last index
 * shows a single page on the left. Every index between them crops two adjacent pages. Both fields
 * are public and are shared by the cache key, equals and hashCode.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

public class ISeeMePageTransformation extends BitmapTransformation {
    public int pageCount;
    public int pageIndex;

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(("com.zalrolix.transformations.ISeeMePageTransformation" + this.pageIndex + "," + this.pageCount).getBytes("UTF-8"));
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
        // Number of two-page spreads between the single first and last pages. Index
        // innerSpreadCount + 1 is the last spread.
        int innerSpreadCount = (this.pageCount - 2) / 2;
        // Example used below: width 800 and pageCount 8 give pageWidth 100 and innerSpreadCount 3,
        // so indexes 0 to 4 exist.
        int pageWidth = (int) Math.floor((double)(width / this.pageCount));
        Bitmap result;
        // First page: blank left half, page on the right half
        if (this.pageIndex == 0) {
            Bitmap page = Bitmap.createBitmap(bitmap, 0, 0, pageWidth, height);
            Bitmap blankPage = Bitmap.createBitmap((page.getWidth() * 2) / 2, page.getHeight(), Bitmap.Config.ARGB_8888);
            // The spread is twice one page wide. The blank bitmap fills its left half, and the
            // page is drawn at x = pageWidth.
            Bitmap spread = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(spread);
            canvas.drawBitmap(blankPage, 0.0f, 0.0f, null);
            canvas.drawBitmap(page, (float) page.getWidth(), 0.0f, null);
            return spread;
        }
        if (this.pageIndex == 1) {
            // Index 1 keeps pages one and two, x 100..299 in the example. This test runs before
            // the last-page test.
            result = Bitmap.createBitmap(bitmap, pageWidth, 0, pageWidth * 2, height);
        } else if (this.pageIndex == innerSpreadCount + 1) {
            // Last page: page on the left half, blank right half
            Bitmap page = Bitmap.createBitmap(bitmap, (this.pageIndex - 1) * (pageWidth * 2) + pageWidth, 0, pageWidth, height);
            // In the example, index 4 takes the single page at 3 * 200 + 100 = 700, x 700..799,
            // and places it on the left half.
            Bitmap blankPage = Bitmap.createBitmap((page.getWidth() * 2) / 2, page.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap spread = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(spread);
            canvas.drawBitmap(page, 0.0f, 0.0f, null);
            canvas.drawBitmap(blankPage, (float) page.getWidth(), 0.0f, null);
            result = spread;
        } else {
            // Middle spreads step by two pages from x = pageWidth. In the example, index 2 keeps
            // 300..499 and index 3 keeps 500..699.
            result = Bitmap.createBitmap(bitmap, (this.pageIndex - 1) * (pageWidth * 2) + pageWidth, 0, pageWidth * 2, height);
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ISeeMePageTransformation other = (ISeeMePageTransformation) obj;
        return this.pageIndex == other.pageIndex && this.pageCount == other.pageCount;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.pageIndex), Integer.valueOf(this.pageCount));
    }
}
