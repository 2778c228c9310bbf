/*
 * Pans and pinches a photo whose placement lives in the inherited photoEditHelper. The inner touch
 * listener, installed by addTouchSupport, maps each finger movement back through the view's own
 * turn and mirror, applies it to the helper, and shows the helper's rebuilt matrix. setImageMatrix
 * keeps that helper-space matrix in baseMatrix and shows a turned and mirrored copy, so rotateTo
 * and the flips only re-show baseMatrix. After a drag or pinch, the helper fits the image to its
 * frame and animateToMatrix eases to the result, swallowing touches meanwhile. Gray, brightness
 * and contrast are built from the unfiltered drawable captured in setImageBitmap, so effects never
 * stack.
 */
package com.zalrolix.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

/**
 * A photo in a product slot that the user pans and pinches. The edits go into the photo edit
 * helper; the view shows the helper's display matrix, turned and mirrored by its own rotate and
 * flip state, and tells its listeners of taps, gestures and changes.
 */
public class ImageTouchView extends CustomPhotoView {
    /**
     * True only while animateToMatrix runs; onTouch then consumes every event and ignores it.
     */
    public boolean animating = false;
    /**
     * When false, onTouch returns false, so touches are not consumed here.
     */
    public boolean editable = true;
    /**
     * Without it a second finger never starts a pinch, and only one-finger drags work.
     */
    public boolean multiTouchEnabled = false;
    public boolean hasDstMargins = false;
    public boolean touchForwarded = false;
    /**
     * When true, dispatchTouchEvent stops asking the parent not to intercept, so a scrolling
     * parent may take the gesture.
     */
    public boolean forceInterceptTouch = false;
    /**
     * Mirrors are applied after the turn in setImageMatrix and undone first in
     * inverseViewTransform.
     */
    public boolean flippedHorizontal = false;
    public boolean flippedVertical = false;
    /** 0: color, 1: gray. */
    public int filterType = 0;
    /**
     * Kept in 0..359 by rotateTo.
     */
    public int degrees = 0;
    /**
     * 100 is neutral for both this and contrastProgress; at 100 and 100 applyColorAdjust clears
     * the colour filter.
     */
    private int brightnessProgress = 100;
    private int contrastProgress = 100;
    public WDFace face;
    /**
     * The drawable setImageBitmap produced; every filter is rebuilt from it, so a gray effect is
     * never applied on top of an earlier one.
     */
    public BitmapDrawable originalDrawable;
    /**
     * The matrix last passed to setImageMatrix, before the view's turn and mirror; animations
     * start from it and the rotate and flip methods re-show it.
     */
    public final Matrix baseMatrix = new Matrix();
    public ImageChangedListener imageChangedListener;
    public ImageOnClickListener imageOnClickListener;
    public ImageOnDoubleClickListener doubleClickListener;
    public ImageGestureListener gestureListener;
    public OnImagePositionChangeListener positionListener;
    public MulitPointTouchListener touchListener = new MulitPointTouchListener();
    /**
     * Distance a finger must move from its down point before a drag begins.
     */
    public final int touchSlop;

    public ImageTouchView(Context context) {
        this(context, null);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface ImageChangedListener {
        void imageChanged(View view);
    }

    public interface ImageOnClickListener {
        void onClick();
    }

    public interface ImageOnDoubleClickListener {
        void onDoubleClick();
    }

    public interface ImageGestureListener {
        void onGestureStateChanged(boolean started);
    }

    public interface OnImagePositionChangeListener {
        void onPositionChanged();
    }

    /** Touch modes: 0 none, 1 drag, 2 pinch. */
    public class MulitPointTouchListener implements View.OnTouchListener {
        public Matrix savedMatrix = new Matrix();
        /**
         * Previous finger position; each drag step applies the offset since it.
         */
        public PointF lastPoint = new PointF();
        public final PointF midPoint = new PointF();
        public final PointF downPoint = new PointF();
        /**
         * Finger spacing at the last applied zoom, so each step zooms by newSpacing / oldSpacing:
         * spacing 100 then 120 zooms by 1.2, and 120 becomes the new base.
         */
        public float oldSpacing = 1f;
        public int touchMode = 0;
        /**
         * Decides what a lift means: a move or pinch fits the image to its frame, otherwise an
         * ACTION_UP counts as a tap.
         */
        public boolean moved = false;
        public long lastTapTime = 0;

        public float spacing(MotionEvent event) {
            // With one pointer it returns 1, which is under the 10 px pinch threshold, so no pinch
            // starts or zooms.
            if (event.getPointerCount() < 2) {
                return 1f;
            }
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        public void setTouchMode(int mode) {
            // Only a switch between idle and active notifies; going from drag (1) to pinch (2)
            // does not.
            boolean changed = (touchMode != 0) != (mode != 0);
            touchMode = mode;
            if (changed && gestureListener != null) {
                gestureListener.onGestureStateChanged(mode != 0);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!editable) {
                return false;
            }
            if (animating) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    lastPoint.set(event.getX(), event.getY());
                    moved = false;
                    // Without a helper no drag mode is set, so later ACTION_MOVE events do
                    // nothing.
                    if (photoEditHelper != null) {
                        savedMatrix.set(photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()));
                        setTouchMode(1);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (multiTouchEnabled && photoEditHelper != null) {
                        oldSpacing = spacing(event);
                        // Fingers closer than 10 px start no pinch, which keeps the zoom ratio
                        // from dividing by a near-zero spacing.
                        if (oldSpacing > 10f) {
                            midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                            setTouchMode(2);
                            // Marks the gesture as moved so that lifting fits the image instead of
                            // counting as a tap.
                            moved = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        float dx = event.getX() - lastPoint.x;
                        float dy = event.getY() - lastPoint.y;
                        // lastPoint is not updated while inside the slop, so the first applied
                        // step holds the whole distance from the down point: a slop of 16 and a 20
                        // px move gives a 20 px step.
                        if (!moved && Math.hypot(event.getX() - downPoint.x, event.getY() - downPoint.y) < touchSlop) {
                            break;
                        }
                        moved = true;
                        float[] d = {dx, dy};
                        // Vectors ignore the pivot, so with a horizontal mirror a 10 px swipe
                        // right moves the helper's image 10 px left in its own space, which shows
                        // as right.
                        inverseViewTransform().mapVectors(d);
                        photoEditHelper.translateBy(d[0], d[1]);
                        lastPoint.set(event.getX(), event.getY());
                    } else if (touchMode == 2) {
                        float newSpacing = spacing(event);
                        if (newSpacing > 10f) {
                            // The pinch centre is fixed where the second finger went down; it is
                            // not followed as the fingers move.
                            float[] p = {midPoint.x, midPoint.y};
                            inverseViewTransform().mapPoints(p);
                            photoEditHelper.zoomAroundPoint(new PointF(p[0], p[1]), newSpacing / oldSpacing);
                            oldSpacing = newSpacing;
                        }
                    } else {
                        break;
                    }
                    // Drag and pinch both end here, showing the helper's new placement at once
                    // without animation.
                    setImageMatrix(photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Ending a pinch drops to idle, so the finger still down no longer drags until
                    // a new ACTION_DOWN.
                    if (touchMode == 2) {
                        setTouchMode(0);
                        if (imageChangedListener != null) {
                            imageChangedListener.imageChanged(ImageTouchView.this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL ends the gesture like a lift but never counts as a tap.
                    setTouchMode(0);
                    if (moved && photoEditHelper != null) {
                        photoEditHelper.fitImageToFrame();
                        // Eases to the fitted placement and notifies the change listeners when the
                        // animation ends.
                        animateToMatrix(photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()), true);
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        onTap();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /** A second tap within the double-tap time goes to the double-click listener, if any. */
        public void onTap() {
            // The first tap always reaches the click listener; only the second, within the
            // double-tap timeout, goes to the double-click listener. Clearing lastTapTime makes a
            // third quick tap a single tap again.
            long now = System.currentTimeMillis();
            if (doubleClickListener != null && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                lastTapTime = 0;
                doubleClickListener.onDoubleClick();
                return;
            }
            lastTapTime = now;
            if (imageOnClickListener != null) {
                imageOnClickListener.onClick();
            }
        }
    }

    public void addTouchSupport() {
        // Until this runs no gesture is handled, whatever editable says.
        setOnTouchListener(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null && !forceInterceptTouch) {
            // Keeps a scrolling parent from taking pans and pinches that begin on this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setParentForceInterceptTouchEvent(boolean forceInterceptTouch) {
        this.forceInterceptTouch = forceInterceptTouch;
    }

    public void setImageChangeListener(ImageChangedListener listener) {
        imageChangedListener = listener;
    }

    public void setImageOnClickListener(ImageOnClickListener listener) {
        imageOnClickListener = listener;
    }

    public ImageOnClickListener getImageOnClickListener() {
        return imageOnClickListener;
    }

    public void setGestureListener(ImageGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnDoubleClickListener(ImageOnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnImagePositionChangeListener(OnImagePositionChangeListener listener) {
        positionListener = listener;
    }

    public boolean isMultiTouchEnabled() {
        return multiTouchEnabled;
    }

    public void setMultiTouchEnabled(boolean enabled) {
        multiTouchEnabled = enabled;
    }

    public MDPhotoEditHelper getMaskHelper() {
        return photoEditHelper;
    }

    @Override
    public void setDstMargins(float... dstMargins) {
        super.setDstMargins(dstMargins);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Keeps the drawable the new bitmap became as the unfiltered source for later filters.
        originalDrawable = (BitmapDrawable) getDrawable();
    }

    /** Shows the helper's state; the filter of its meta is applied only when asked. */
    public void setInitialMaskHelper(MDPhotoEditHelper helper) {
        // A null helper is still stored, so later edits find none; the shown matrix is left as it
        // was.
        photoEditHelper = helper;
        if (helper == null) {
            return;
        }
        // The image matrix only takes effect in MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(helper.buildMatrix(helper.imageMeta));
        if (imageChangedListener != null) {
            imageChangedListener.imageChanged(this);
        }
    }

    /** Like setInitialMaskHelper, and shows the gray or sepia effect that the meta holds. */
    public void setInitialMaskHelper_AlwaysApplyFilter(MDPhotoEditHelper helper) {
        if (helper != null && originalDrawable != null) {
            // Restores the unfiltered drawable first, so a colorEffect of 0 removes any earlier
            // effect.
            setImageDrawable(originalDrawable);
            PhotoEditHelperBase.ImageMeta meta = helper.getImageMeta();
            if (meta.colorEffect == 1) {
                setImageDrawable(PhotoEditHelperBase.grayBitmap(getResources(), originalDrawable));
            } else if (meta.colorEffect == 2) {
                setImageDrawable(PhotoEditHelperBase.sepiaBitmap(getResources(), originalDrawable));
            }
            // Only gray (1) is kept in filterType; sepia (2) maps to 0, so a later
            // filterEffectBitmap shows the photo in colour.
            filterType = meta.colorEffect == 1 ? 1 : 0;
        }
        setInitialMaskHelper(helper);
    }

    /** Shows the photo in color (filterType 0) or gray (1), from the unfiltered bitmap. */
    public void filterEffectBitmap() {
        if (originalDrawable == null) {
            return;
        }
        setImageDrawable(filterType == 1 ? PhotoEditHelperBase.grayBitmap(getResources(), originalDrawable) : originalDrawable);
        if (photoEditHelper != null) {
            // Writes the choice back into the helper's meta, so the helper's state agrees with
            // what is shown.
            photoEditHelper.getImageMeta().colorEffect = filterType;
            setImageMatrix(photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()));
        }
        if (imageChangedListener != null) {
            imageChangedListener.imageChanged(this);
        }
    }

    public void updateDisplay(Matrix matrix, boolean animate) {
        if (animate) {
            animateToMatrix(matrix, false);
        } else {
            setImageMatrix(matrix);
        }
    }

    /**
     * The matrix given is the helper's; the view turns it by degrees and mirrors it about its
     * own centre before showing it.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        // Keeping the untransformed matrix means repeated calls never pile up turns or mirrors.
        baseMatrix.set(matrix);
        Matrix shown = new Matrix(matrix);
        // The pivot is the view's current centre; before layout it is 0, 0, so the turn and mirror
        // pivot on the top-left corner.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (degrees % 360 != 0) {
            shown.postRotate(degrees, cx, cy);
        }
        if (flippedHorizontal || flippedVertical) {
            // Mirroring comes after the turn, and inverseViewTransform undoes them in reverse
            // order.
            shown.postScale(flippedHorizontal ? -1f : 1f, flippedVertical ? -1f : 1f, cx, cy);
        }
        super.setImageMatrix(shown);
    }

    /** Maps view space back to the helper's space, undoing the view's own mirror and turn. */
    private Matrix inverseViewTransform() {
        Matrix m = new Matrix();
        // The mirror is its own inverse and comes first, then the turn is undone by rotating back
        // by degrees.
        m.setScale(flippedHorizontal ? -1f : 1f, flippedVertical ? -1f : 1f, getWidth() / 2f, getHeight() / 2f);
        m.postRotate(-degrees, getWidth() / 2f, getHeight() / 2f);
        return m;
    }

    public void rotateTo(int degrees, boolean notify) {
        // Normalises any angle into 0..359: -90 becomes 270 and 450 becomes 90.
        this.degrees = ((degrees % 360) + 360) % 360;
        setImageMatrix(new Matrix(baseMatrix));
        if (notify && imageChangedListener != null) {
            imageChangedListener.imageChanged(this);
        }
    }

    public void flipBitmapH() {
        flippedHorizontal = !flippedHorizontal;
        setImageMatrix(new Matrix(baseMatrix));
    }

    public void flipBitmapV() {
        flippedVertical = !flippedVertical;
        setImageMatrix(new Matrix(baseMatrix));
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    /** 100 leaves the photo as it is; each step above or below adds or takes 1% of white. */
    public void setBrightnessProgress(int progress) {
        brightnessProgress = progress;
        applyColorAdjust();
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    /** 100 leaves the photo as it is; 150 stretches the tones by half about mid-gray. */
    public void setContrastProgress(int progress) {
        contrastProgress = progress;
        applyColorAdjust();
    }

    public void applyColorAdjust() {
        if (brightnessProgress == 100 && contrastProgress == 100) {
            setColorFilter(null);
            return;
        }
        float c = contrastProgress / 100f;
        // t keeps mid-gray fixed under contrast and adds brightness as a share of 255: contrast
        // 150 gives c 1.5 and t -63.75, so 127.5 still maps to 127.5; brightness 110 at contrast
        // 100 gives t 25.5, which is 10% of white.
        float t = (1f - c) * 127.5f + (brightnessProgress - 100) * 2.55f;
        setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0})));
    }

    /**
     * Moves the shown matrix to the target over 200 ms; with notify the change listeners hear of
     * it at the end.
     */
    public void animateToMatrix(final Matrix target, final boolean notify) {
        // Each of the nine matrix values moves linearly from baseMatrix to the target, a simple
        // blend that holds no constraint on the in-between matrices.
        final float[] from = new float[9];
        final float[] to = new float[9];
        baseMatrix.getValues(from);
        target.getValues(to);
        final Matrix end = new Matrix(target);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            float[] v = new float[9];
            for (int i = 0; i < 9; i++) {
                v[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            Matrix m = new Matrix();
            m.setValues(v);
            // Each frame goes through setImageMatrix, so the view's turn and mirror stay applied
            // throughout.
            setImageMatrix(m);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Ends on the exact target, whatever the last animated fraction was.
                setImageMatrix(end);
                if (notify) {
                    if (imageChangedListener != null) {
                        imageChangedListener.imageChanged(ImageTouchView.this);
                    }
                    // Posts an ImageTouchNotifier for this view to its message queue, so it runs
                    // after the current frame's work.
                    post(new ImageTouchNotifier(ImageTouchView.this, 0));
                }
            }
        });
        animator.start();
    }
}
