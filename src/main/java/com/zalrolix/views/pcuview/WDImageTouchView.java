/*
 * An ImageTouchView bound to one dynamic photo slot and photo. It can draw its content through a
 * slot-shaped mask and can build an animation that moves the current image transform onto another
 * one. createFitAnimator compares the matrix built from a given edit helper with the one from this
 * view's own helper. It reduces the difference to a scale and a shift of the view centre and hands
 * these to a MatrixAnimator driven from 0 to 1. draw composites the photo with maskBitmap whenever
 * a usable mask is set and the view has a size.
 */
package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.views.ImageTouchView;

public class WDImageTouchView extends ImageTouchView {
    public static final int DEFAULT_FLAG;
    public DynamicPhotoSlot photoSlot;
    public DynamicPhoto photo;
    /** The slot's shape: where it is opaque the photo shows, elsewhere the view stays clear. */
    public Bitmap maskBitmap;

    static {
        DEFAULT_FLAG = 0;
    }

    public WDImageTouchView(Context context, AttributeSet set, int flags) {
        super(context, set, flags);
    }

    public WDImageTouchView(Context context, AttributeSet set) {
        super(context, set);
    }

    public WDImageTouchView(Context context, AttributeSet set, int flags, int defStyleRes) {
        super(context, set);
    }

    public DynamicPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(DynamicPhoto photo) {
        this.photo = photo;
    }

    public DynamicPhotoSlot getPhotoSlot() {
        return photoSlot;
    }

    public void setPhotoSlot(DynamicPhotoSlot photoSlot) {
        this.photoSlot = photoSlot;
    }

    public void setSlotName(String slotName) {
    }

    /**
     * Returns null when either helper is missing, so callers must check the result; the animator
     * is returned without being started.
     */
    public final ValueAnimator createFitAnimator(UpsellPhotoEditHelper imageMeta) {
        if(imageMeta == null  || this.photoEditHelper == null) {
            return null;
        }

        PhotoEditHelperBase.ImageMeta fromBmp = imageMeta.copyImageMeta();
        // toMatrix is built from the argument's helper and fromMatrix from this view's own helper;
        // lastMatrix keeps a copy of fromMatrix for MatrixAnimator.
        Matrix toMatrix = imageMeta.buildMatrix(fromBmp);

        PhotoEditHelperBase.ImageMeta toBmp = this.photoEditHelper.copyImageMeta();
        Matrix fromMatrix = this.photoEditHelper.buildMatrix(toBmp);

        Matrix lastMatrix = new Matrix(fromMatrix);

        int width = getWidth();
        int height = getHeight();
        SizeF fixedSize = this.photoEditHelper.viewSize;
        // The centre comes from the helper's view size, truncated to whole pixels before halving,
        // so a width of 301.6 gives 150.5.
        PointF center = new PointF((int) fixedSize.width / 2.0f, (int)
                fixedSize.height / 2.0f );

        // calculate the deltas
        Matrix src2Screen = new Matrix();
        // screen2Src applies the inverse of fromMatrix and then toMatrix, so it maps a point on
        // screen now to where the target transform would put the same image point.
        Matrix screen2Src = new Matrix(toMatrix);
        fromMatrix.invert(src2Screen);
        screen2Src.preConcat(src2Screen);

        // calculate scale
        float vecSrc[] = {0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F};
        // Mapping (0,0) and (1,0) and subtracting cancels the translation and leaves the length of
        // the unit x vector. lengthSrc is always 1, so scale is 1.5 when the target draws the
        // image 1.5 times larger.
        float vecDeter[] = new float[6];
        screen2Src.mapPoints(vecDeter, vecSrc);
        float deltaX = vecDeter[2] - vecDeter[0];
        float deltaY = vecDeter[3] - vecDeter[1];
        double lengthDest = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        deltaX = vecSrc[2] - vecSrc[0];
        deltaY = vecSrc[3] - vecSrc[1];
        double lengthSrc = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float scale = (float) (lengthDest / lengthSrc);

        // The shift is how far the view centre moves under screen2Src: a centre at (150,100) that
        // maps to (170,90) gives deltas of 20 and -10.
        float[] imgPos = new float[2];
        imgPos[0] = center.x;
        imgPos[1] = center.y;
        screen2Src.mapPoints(imgPos);
        imgPos[0] -= center.x;
        imgPos[1] -= center.y;
        float deltaX1 = imgPos[0];
        float deltaY1 = imgPos[1];

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f,1.0f);
        MatrixAnimator updateListner = new MatrixAnimator(
                this,deltaX1,deltaY1,scale,center,lastMatrix,this);
        animator.addUpdateListener(updateListner);
        // This listener keeps the animating flag true while the animator runs.
        animator.addListener(new WDImageTouchView$1(this));
        return animator;
    }

    /** Masks the photo to the slot's shape; a null mask shows the whole photo. */
    public void setMaskBitmap(Bitmap maskBitmap) {
        // invalidate makes the next draw use the new mask straight away.
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap mask = maskBitmap;
        // A missing or recycled mask, or a view with no size, falls back to plain drawing, since a
        // recycled bitmap cannot be drawn.
        if (mask == null || mask.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // The photo is drawn into a layer, and the mask, stretched over the view, keeps only the
        // photo's pixels under its opaque ones. The photo's drawing may change the canvas matrix,
        // so it is drawn between save and restore.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        int save = canvas.save();
        super.draw(canvas);
        canvas.restoreToCount(save);
        // With DST_IN, a half-transparent mask pixel leaves the photo half visible. Restoring the
        // layer then composites the masked result onto the canvas.
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new RectF(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public final String toString() {
        return "WDImageTouchView" + hashCode();
    }

}
