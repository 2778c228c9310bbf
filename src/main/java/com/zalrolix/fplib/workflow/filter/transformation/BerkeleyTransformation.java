/*
 * Blurs a bitmap for Glide instead of using a lookup table. transform draws the source into a
 * pooled ARGB_8888 bitmap sized by scaleFactor, runs RenderScript's blur intrinsic over it with
 * the given radius, and returns the result through a Glide BitmapResource. getLut gives an empty
 * table, and unlike AbsLUTFilter nothing is caught here, so exceptions reach the caller.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class BerkeleyTransformation extends AbsPhotoFilterTransformation {
    /**
     * Protected, so only this package or subclasses can construct it; the context passed up is
     * null.
     */
    protected BerkeleyTransformation() {
        super(null);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("BerkeleyTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 809552480;
    }

    @Override
    public final int[] getLut() {
        return new int[0];
    }

    @Override
    public final String getFilterName() {
        return "Berkeley";
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float scaleFactor = 0;
        float radius = 0;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The target size divides the source size by scaleFactor truncated to int, and the canvas
        // below is scaled by 1 / scaleFactor, the same factor as a float.
        int scaledWidth = width / (int) scaleFactor;
        int scaledHeight = height / (int) scaleFactor;
        final Bitmap.Config resultBitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap resultBitmap = pool.get(scaledWidth, scaledHeight, resultBitmapConfig);
        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, resultBitmapConfig);
        }
        Canvas canvas = new Canvas(resultBitmap);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint p = new Paint();
        p.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, p);

        RenderScript rs = RenderScript.create(context);
        Allocation inallout = Allocation.createFromBitmap(rs, resultBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outallout = Allocation.createTyped(rs, inallout.getType());
        ScriptIntrinsicBlur b = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The blur reads inallout, set as its input, and writes outallout of the same type, which
        // is then copied back into resultBitmap.
        b.setInput(inallout);
        b.setRadius(radius);
        b.forEach(outallout);
        outallout.copyTo(resultBitmap);
        rs.destroy();
        return BitmapResource.obtain(resultBitmap, pool).get();
    }
}
