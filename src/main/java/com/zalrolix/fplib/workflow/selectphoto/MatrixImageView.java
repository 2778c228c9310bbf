/*
 * Keeps one Matrix as the only record of where the image sits. fitToView rebuilds it whenever the
 * bitmap or the view size changes. The pinch and drag callbacks post changes onto it, and each
 * change is followed by keepInBounds, which corrects the translation and hands the matrix to the
 * view. fitScale, set by fitToView, is the baseline that both the zoom clamp and isZoomed measure
 * against.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen preview image: the bitmap is fitted into the view, two fingers zoom it (from the
 * fitted size up to 4 times that), one finger pans it while zoomed. While a zoomed image is
 * touched the moving listener (the pager) is told to leave the touches to it; a tap goes to the
 * single-tap listener.
 */
public class MatrixImageView extends AppCompatImageView {

    public interface OnMovingListener {
        void startDrag();

        void stopDrag();
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * The zoom ceiling is a multiple of fitScale, not of the bitmap's own pixel size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array reused by currentScale, so reading the scale allocates nothing per touch
     * event.
     */
    private final float[] values = new float[9];
    /**
     * Stays 1 until fitToView has both a drawable and a non-zero view size; before that the zoom
     * limits are measured against 1.
     */
    private float fitScale = 1f;
    private OnMovingListener movingListener;
    private OnSingleTapListener singleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the view draws through setImageMatrix; any other scale type
        // would ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the pinch factor so the resulting scale stays within fitScale and
                // fitScale * 4; e.g. fitScale 0.5 and scale 1.8 allow factors from 0.28 to 1.11,
                // so a pinch factor of 1.2 lands exactly on scale 2.0.
                float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a one-finger drag leaves the matrix untouched.
                if (!isZoomed()) {
                    return false;
                }
                // The detector's distances are the old position minus the new one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
    }

    public void setOnMovingListener(OnMovingListener listener) {
        movingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and their results are ignored.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (movingListener != null) {
            int action = event.getActionMasked();
            // A second finger always claims the touches, because a pinch can start from the fitted
            // size; a first finger claims them only when the image is already zoomed.
            if (action == MotionEvent.ACTION_POINTER_DOWN || (action == MotionEvent.ACTION_DOWN && isZoomed())) {
                movingListener.startDrag();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                movingListener.stopDrag();
            }
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        // Runs from both setImageBitmap and onSizeChanged, so the fit is done by whichever of the
        // two comes last.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Uses the smaller ratio so the whole image fits; e.g. a 2000x1000 bitmap in a 1080x1920
        // view gets min(0.54, 1.92) = 0.54, is drawn 1080x540, and the next step shifts it down by
        // (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps float rounding after zooming back down to fitScale from counting as
        // zoomed.
        return currentScale() > fitScale * 1.01f;
    }

    /**
     * On each axis the image is centred while it is smaller than the view; otherwise it is moved
     * back so that no gap shows at its edges.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Mapping the drawable's bounds through the matrix gives the image's current edges in view
        // coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Gives the shift along one axis; e.g. with size 1000, a span of 200..800 gets (1000 - 600) /
     * 2 - 200 = 0, a span of -600..900 gets 100 so its end meets the edge, and a span of
     * -100..1400 gets 0.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
