/*
 * Recolors a bitmap for Glide by running it through a 3D color lookup table that each subclass
 * supplies via getLut(). transform copies the source into an ARGB_8888 bitmap, runs a RenderScript
 * 3D LUT intrinsic over it, and returns an immutable copy of the result. On an exception it
 * reports to Crashlytics and returns the source unchanged.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class AbsLUTFilter extends AbsPhotoFilterTransformation {
    public AbsLUTFilter(Context context) {
        super(context);
    }

    /**
     * Final, so subclasses vary only the table; outWidth and outHeight are ignored and the result
     * keeps the source's width and height.
     */
    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        try {
            final int width = toTransform.getWidth();
            final int height = toTransform.getHeight();
            final Bitmap.Config resultBitmapConfig = Bitmap.Config.ARGB_8888;
            // ARGB_8888 gives four 8-bit channels per pixel, matching the U8_4 element of the
            // allocations and the lookup cube below.
            Bitmap resultBitmap = pool.get(width, height, resultBitmapConfig);
            if (resultBitmap == null) {
                resultBitmap = Bitmap.createBitmap(width, height, resultBitmapConfig);
            }
            Canvas canvas = new Canvas(resultBitmap);
            Paint p = new Paint();
            p.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(toTransform, 0, 0, p);

            RenderScript rs = RenderScript.create(context);
            Allocation inallout = Allocation.createFromBitmap(rs, resultBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation outallout = Allocation.createTyped(rs, inallout.getType());
            ScriptIntrinsic3DLUT sLUT = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));
            Type.Builder typeb = new Type.Builder(rs, Element.U8_4(rs));
            // A cube of 7 points per axis holds 7 * 7 * 7 = 343 cells, one packed int of the table
            // each.
            typeb.setX(7);
            typeb.setY(7);
            typeb.setZ(7);
            Type t = typeb.create();
            Allocation aLUT = Allocation.createTyped(rs, t);
            int[] colorTable = getLut();
            // The unchecked copy writes the int array without matching it against the U8_4 element
            // type.
            aLUT.copyFromUnchecked(colorTable);
            sLUT.setLUT(aLUT);
            sLUT.forEach(inallout, outallout);
            outallout.copyTo(resultBitmap);
            rs.destroy();
            return resultBitmap.copy(resultBitmap.getConfig(), false);
        } catch (RSIllegalArgumentException e) {
            // A failure is logged with the exception's text and the source is returned, leaving
            // the image unfiltered rather than throwing.
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("AbsLUTFilter lib " + e.toString()));
            return toTransform;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("AbsLUTFilter lib" + e.toString()));
            return toTransform;
        }
    }
}
