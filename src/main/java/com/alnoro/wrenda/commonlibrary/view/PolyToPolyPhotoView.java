/*
 * An image view that, in FRAME_MODE, warps its drawing from a source quadrilateral onto the view's
 * own corners, each shifted by a margin for that coordinate. setSrcRect supplies the source
 * corners and setDstMargins the offsets. onSizeChanged combines the view size with those offsets
 * into mappedPoints. onDraw builds a polygon-to-polygon matrix from the two point sets, applies it
 * to the canvas, clips, and lets the normal image drawing run through it. The other modes draw
 * unchanged, and exceptions during drawing are logged instead of thrown.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class PolyToPolyPhotoView extends AppCompatImageView {
    public static Paint sPaint;
    public Mode mode;

    public void setSrcRect(RectF srcRect) {
        // Corners go in the order top-left, top-right, bottom-right, bottom-left, matching the
        // order of dstPoints.
        srcPoints = new float[]{
                srcRect.left,srcRect.top,
                srcRect.right,srcRect.top,
                srcRect.right,srcRect.bottom,
                srcRect.left,srcRect.bottom
        };
    }

    public float[] srcPoints;
    public float[] dstPoints;
    public float[] dstMargins;
    /**
     * Read only in onSizeChanged, so margins take effect only when set before the view's size is
     * assigned or changes. The array needs at least eight values.
     */
    public void setDstMargins(float[] dstMargins) {
        this.dstMargins = dstMargins;
    }

    public float[] mappedPoints; // dst point + margins
    public Matrix matrix;
    /**
     * Both are -1 until the first onSizeChanged, and onDraw skips FRAME_MODE drawing until then.
     */
    public int viewWidth,viewHeight;

    public PolyToPolyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        srcPoints = new float[0];
         dstPoints = new float[0];
        mappedPoints = new float[0];
        matrix = new Matrix();

        viewWidth = -1;
        viewHeight = -1;
        init();
    }
    public PolyToPolyPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        srcPoints = new float[0];
        dstPoints = new float[0];
        mappedPoints = new float[0];
        matrix = new Matrix();

        viewWidth = -1;
        viewHeight = -1;
        init();
    }
    public PolyToPolyPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }
    /**
     * The Paint is static, created once and shared by every instance.
     */
    public final void init() {
        if (sPaint == null) {
            sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sPaint.setFilterBitmap(true);
        }
        mode = Mode.FRAME_MODE;


    }
    public enum Mode {
        /**
         * frame的mode下才会产生变形
         */
        FRAME_MODE,
        EASEL_MODE,
        NORMAL_MODE
    }
    public interface CustomPhotoViewListener {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // This is the same Matrix object, reset and refilled on every draw, not a copy.
        Matrix savedMatrix = matrix;
        try {
            switch (mode) {
                case FRAME_MODE:
                    if (viewWidth == -1 || viewHeight == -1 || getDrawable() == null) {
                        return;
                    }
                    savedMatrix.reset();
                    // With zero margins and a source rect of 0,0,w,h, this is the identity. A
                    // margin of 10 at index 0 moves the top-left x 10px right and skews the image
                    // to match.
                    savedMatrix.setPolyToPoly(srcPoints, 0, mappedPoints, 0, 4);
                    if (canvas.getMatrix() == null) {
                        canvas.setMatrix(savedMatrix);
                    } else {
                        canvas.concat(savedMatrix);
                    }
                    if (viewWidth > 1 && viewHeight > 1){
                        // The clip is applied after concat, so it is in the transformed
                        // coordinates.
                        canvas.clipRect(0,0,viewWidth,viewHeight);
                    }
                    super.onDraw(canvas);
                    break;
                case EASEL_MODE:
                case NORMAL_MODE:
                    super.onDraw(canvas);
            }

        }catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        dstPoints = new float[]{0,0,w,0,w,h,0,h};
         mappedPoints = new float[dstPoints.length];
        for (int i=0;i<dstPoints.length;i++){
            if (dstMargins!=null){
                // Each coordinate gets the margin at the same index, x values at even indices and
                // y values at odd ones. Without margins, mappedPoints stays all zeros.
                mappedPoints[i] = dstPoints[i] + dstMargins[i];
            }

        }

    }

    /**
     * FRAME_MODE and EASEL_MODE make the background transparent, while NORMAL_MODE leaves it as it
     * is. Nothing is invalidated here, so the new mode shows on the next draw.
     */
    public void setCustomPhotoViewMode(Mode photoViewMode) {
        mode = photoViewMode;
        switch (mode) {
            case FRAME_MODE:
            case EASEL_MODE:
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
    }
}
