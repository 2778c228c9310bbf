/*
 * An image view that lets the user drag, pinch-zoom and rotate a photo whose placement lives in a
 * PhotoEditHelper's image meta, and that can outline detected faces and objects for debugging.
 * Multi-pointer events go from dispatchTouchEvent straight into MulitPointTouchListener, which
 * moves between touch modes, asks the helper to translate or zoom, and rebuilds the view matrix
 * from the helper's meta after each step. When fingers lift, the helper is clamped to bounds, a
 * rotation is snapped to quarter turns and zoom is capped. The move to the helper's matrix is then
 * animated by posted runnables while the animating flag blocks touch handling. Touches are ignored
 * until a helper is attached through setInitialMaskHelper, and each setImageMatrix recomputes the
 * face and object rectangles that onDraw outlines when a preference enables it.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.edit.gesture.RotateGestureDetector;
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageTouchView extends AppCompatImageView {

    public static final int DEBUG_FLAG = 0;

    /**
     * Interface for setting gesture state
     */
    public interface ImageGestureListener {
        /**
         * Called whenever gesture state is changed
         * 
         * @param gestureInProgress
         *        true = gesture in progress, false = gesture idle
         */
        void onGestureStateChanged(boolean gestureInProgress);
    }

    /**
     * Notified with this view when the touch listener handles ACTION_UP or ACTION_POINTER_UP,
     * except for an ACTION_UP that directly follows a pointer-up.
     */
    public interface ImageChangedListener {
        public void imageChanged(View view);
    }

    /**
     * Fired from ACTION_UP when the gesture counts as a tap: the previous action was the down
     * itself, or a move that ended within 200 ms and 80 px of the down point.
     */
    public interface ImageOnClickListener {
        public void onImageClick();
    }

    /**
     * Touch listener for multi-pointer gestures
     */
    public final MulitPointTouchListener touchListener = new MulitPointTouchListener();
    /**
     * True while a posted ScaleRotate runnable drives the matrix; onTouch then only records the
     * point and consumes the event, so no gesture starts from a half-animated matrix. The runnable
     * clears it on its last frame.
     */
    public boolean animating = false;

    /**
     * Screen position of the latest event, compared with downRawX/downRawY to tell a drag from a
     * touch still within touchSlop.
     */
    public int lastRawX, lastRawY;
    public int downRawX, downRawY;
    /**
     * System touch slop in pixels from ViewConfiguration. It is the threshold for starting a drag
     * and for switching to zoom, and 1.5 times it marks a pinch as committed to zoom.
     */
    public int touchSlop;

    /**
     * Angle in degrees that ROTATE mode adds around the view center; a magnitude above 5 with two
     * or more pointers lets a move enter ROTATE. It is reset to 0 after each finished pointer-up.
     */
    public float rotation = 0;
    public PhotoEditHelper editHelper;

    /**
     * Unfiltered drawable captured by setImageBitmap; both setInitialMaskHelper variants restore
     * it before building a gray or sepia copy.
     */
    public BitmapDrawable sourceDrawable = null;

    /**
     * Handles multi-pointer drag, zoom and rotate gestures.
     */
    public class MulitPointTouchListener implements View.OnTouchListener {

        /**
         * Available touch modes
         */
        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;
        /**
         * ROTATE is entered only from ACTION_MOVE, and only a ROTATE gesture is snapped to quarter
         * turns on pointer-up.
         */
        private static final int ROTATE = 3;

        /**
         * Rebuilt from the helper's meta on down and after each move step; the shared tail of
         * onTouch pushes it to the view, and ROTATE adds the live angle on top of it.
         */
        public Matrix startMatrix = new Matrix();

        /**
         * Touch mode
         */
        public int touchMode = NONE;

        /**
         * Last touched point
         */
        public PointF lastPoint = new PointF();
        /**
         * Pinch center in view coordinates; zoomAt uses the value from the previous event, and it
         * is then updated for the next step.
         */
        public final PointF midPoint = new PointF();

        /**
         * Last distance between two touch points
         */
        public float lastSpacing = 1f;
        /**
         * Finger spacing when the second pointer went down, with 0 meaning unset. Up, cancel and a
         * two-pointer pointer-up clear it so the next pinch records afresh.
         */
        public float startSpacing = 0;
        /**
         * While true and the mode is ZOOM, a large rotation no longer switches the gesture to
         * ROTATE.
         */
        public boolean rotationPending = false;

        /**
         * Masked action of the previously handled event. It lets the first move or up after a
         * pointer-up be swallowed and decides whether an up was a tap.
         */
        public int lastAction;
        /**
         * Refers to the same PointF as lastPoint at down time, not a copy; it keeps the down
         * coordinates only while later steps assign a new PointF to lastPoint instead of writing
         * into it.
         */
        public PointF downPoint = null;

        /**
         * Save touch point coordinate
         */
        public static void savePoint(PointF p, MotionEvent e) {
            p.set(e.getX(), e.getY());
        }

        /**
         * Calculates distance between two touch points
         */
        public static float spacing(MotionEvent e) {
            // Fewer than two pointers give 1 instead of a distance, which keeps the value usable
            // as the divisor of the zoom ratio.
            if (e.getPointerCount() < 2)
                return 1f;

            // Distance between the first two pointers only, e.g. (100,100) and (130,140) give 50.
            float x = e.getX(0) - e.getX(1);
            float y = e.getY(0) - e.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        public final void calcMidPoint(PointF point, MotionEvent e) {
            if (e.getPointerCount() < 2) {
                point.set(e.getX(0) / 2, e.getY(0) / 2);
                return;
            }
            // With two or more pointers this is the midpoint of the first two, e.g. (100,100) and
            // (300,200) give (200,150).
            float x = e.getX(0) + e.getX(1);
            float y = e.getY(0) + e.getY(1);

            point.set(x / 2, y / 2);
        }

        /**
         * Every call notifies the gesture listener, even when the mode is unchanged: true for any
         * mode other than NONE.
         */
        public final void setTouchMode(int mode) {
            touchMode = mode;
            ImageGestureListener listener = gestureListener;
            if (listener != null) {
                listener.onGestureStateChanged(mode != NONE);
            }
        }

        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {

            // Without a helper there is no meta to move, so the event is returned unconsumed.
            if (editHelper == null) {
                savePoint(lastPoint, event);
                return false;
            }

            if (animating) {
                savePoint(lastPoint, event);
                return true;
            }
            // Raw screen coordinates are taken for every event so the slop check in ACTION_MOVE
            // measures total travel since ACTION_DOWN in screen pixels.
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();

            // The cast requires the listener to be used on an ImageTouchView; dispatchTouchEvent
            // passes this view.
            ImageTouchView me = (ImageTouchView) v;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    Log.d("ImageTouchView",
                            "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    // Starting from the helper's current matrix makes a touch without movement
                    // reapply the same placement at the tail of onTouch.
                    startMatrix.set(editHelper.buildMatrix(editHelper.imageMeta));
                    lastPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() > 1) {
                        setTouchMode(DRAG);
                    }
                    // downTime and downPoint feed the tap test on ACTION_UP.
                    downTime = System.currentTimeMillis();
                    downPoint = lastPoint;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // startSpacing is taken only when the second pointer of a gesture goes down.
                    // lastSpacing resets at every pointer down, so each zoom step is relative to
                    // the newest spacing.
                    if (event.getPointerCount() == 2 && startSpacing == 0)
                        startSpacing = spacing(event);
                    lastSpacing = spacing(event);

                    // The midpoint is updated only when the fingers are more than 10 px apart, the
                    // same threshold ZOOM uses before applying a step.
                    if (lastSpacing > 10f)
                        calcMidPoint(midPoint, event);
                    // The mode goes back to NONE, so the following moves decide afresh between
                    // ZOOM and ROTATE.
                    setTouchMode(NONE);
                    break;

                // Cancel only clears the pinch bookkeeping; the mode is left as it is and the
                // shared tail still pushes startMatrix.
                case MotionEvent.ACTION_CANCEL:
                    rotationPending = false;
                    startSpacing = 0;
                    Log.d("ImageTouchView", new StringBuilder("ImageTouchView - onTouch--->>>ACTION_CANCEL count = ").append(event.getPointerCount()).toString());
                    break;

                case MotionEvent.ACTION_MOVE: {
                    final float newDistance = spacing(event);

                    // With one pointer still inside touchSlop of the down position, or with
                    // several pointers, the mode can only become ZOOM, and only when the spacing
                    // changed by more than touchSlop since the last step and the mode is not
                    // already ROTATE. A single pointer beyond the slop always switches to DRAG,
                    // e.g. with a slop of 16 px a finger moved 20 px right drags.
                    if ((Math.abs(downRawX - lastRawX) <= touchSlop && Math.abs(downRawY - lastRawY) <= touchSlop)
                            || event.getPointerCount() != 1) {
                        if (touchMode != ROTATE && event.getPointerCount() > 1
                                && Math.abs(lastSpacing - newDistance) > touchSlop) {
                            setTouchMode(ZOOM);
                        }
                    }
                    else {
                        setTouchMode(DRAG);
                    }

                    // Once a pinch has moved the spacing more than 1.5 × touchSlop away from its
                    // start, the zoom is kept and later rotation cannot take it over.
                    if (touchMode == ZOOM) {
                        if (Math.abs(startSpacing - newDistance) > touchSlop * 1.5f) {
                            rotationPending = true;
                        }
                    }

                    // A rotation above 5 degrees with two or more pointers switches to ROTATE,
                    // unless rotationPending is holding a ZOOM.
                    if (event.getPointerCount() > 1 && Math.abs(rotation) > 5f) {
                        if (!rotationPending || touchMode != ZOOM) {
                            rotationPending = false;
                            setTouchMode(ROTATE);
                        }
                    }

                    if (touchMode == DRAG) {
                        // The first move after a pointer-up only records the point, so the
                        // remaining finger does not jump by its distance from the lifted finger's
                        // last point.
                        if (lastAction == MotionEvent.ACTION_POINTER_UP) {
                            lastAction = MotionEvent.ACTION_UP;

                            savePoint(lastPoint, event);

                            Log.d("ImageTouchView", new StringBuilder("ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ").append(event.getPointerCount()).toString());
                            return true;
                        }

                        Log.d("ImageTouchView", new StringBuilder("ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = ").append(event.getPointerCount()).toString());

                        // Delta since the previous event in view coordinates, e.g. lastPoint
                        // (100,100) and an event at (110,95) translate the image by (10,-5).
                        float x = event.getX() - lastPoint.x;
                        float y = event.getY() - lastPoint.y;

                        editHelper.translate(x, y);

                        // Rebuilt from the helper so that the matrix the tail applies reflects the
                        // translated meta.
                        startMatrix = editHelper.buildMatrix(editHelper.imageMeta);

                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                    else if (touchMode == ZOOM) {

                        Log.d("ImageTouchView",
                                "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());

                        float newSpacing = spacing(event);

                        // zoomAt gets the ratio of the new spacing to the last one: 100 px growing
                        // to 120 px zooms by 1.2 around the previous midpoint, and lastSpacing
                        // becomes 120 for the next step.
                        if (newSpacing > 10f) {
                            editHelper.zoomAt(new PointF(midPoint.x, midPoint.y), newSpacing / lastSpacing);

                            calcMidPoint(midPoint, event);

                            startMatrix = editHelper.buildMatrix(editHelper.imageMeta);

                            lastSpacing = newSpacing;
                        }
                    }
                    else if (touchMode == ROTATE) {
                        // The live angle only goes into the view matrix, around the view center;
                        // the helper changes only on pointer-up, when the angle is snapped.
                        calcMidPoint(midPoint, event);

                        startMatrix = editHelper.buildMatrix(editHelper.imageMeta);

                        lastPoint = new PointF(event.getX(), event.getY());

                        float px = getWidth() / 2f, py = getHeight() / 2f;
                        startMatrix.postRotate(rotation, px, py);
                        me.setImageMatrix(startMatrix);
                    }
                    else if (touchMode == NONE) {
                        // With no active mode the matrix simply follows the helper.
                        startMatrix = editHelper.buildMatrix(editHelper.imageMeta);

                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                    break;
                }

                // On ACTION_UP right after a pointer-up only the point is recorded. Otherwise the
                // helper is clamped, any difference from the shown matrix is animated, and a tap
                // is reported.
                case MotionEvent.ACTION_UP: {
                    rotationPending = false;
                    startSpacing = 0;
                    if (lastAction == MotionEvent.ACTION_POINTER_UP) {
                        lastAction = MotionEvent.ACTION_UP;

                        savePoint(lastPoint, event);

                        Log.d("ImageTouchView", new StringBuilder("ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ").append(event.getPointerCount()).toString());
                        return true;
                    }
                    else {
                        Log.d("ImageTouchView", "ImageTouchView - onTouch--->>>ACTION_UP count = "
                                + event.getPointerCount());
                        // The shown matrix is taken before clamping so the animation starts from
                        // what is on screen.
                        final Matrix oldMatrix = me.getImageMatrix();
                        if (editHelper.imageMeta != null) {
                            editHelper.clampImageToBounds();
                        }
                        final Matrix newMatrix = editHelper.buildMatrix(editHelper.imageMeta);
                        // An animation with attach true starts only when clamping changed the
                        // placement.
                        if (!newMatrix.equals(oldMatrix)) {
                            animateToMatrix(newMatrix, true);
                        }
                        setTouchMode(NONE);
                        if (clickListener != null) {
                            // lastAction DOWN means nothing happened between down and up. A MOVE
                            // counts as a tap only within 200 ms and 80 px of the down point, so a
                            // 60 px slide lasting 150 ms still clicks.
                            switch (lastAction) {
                                case MotionEvent.ACTION_DOWN:
                                    clickListener.onImageClick();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    long tTime = System.currentTimeMillis() - downTime;
                                    if (tTime <= 200) {
                                        float xlen = downPoint.x - lastPoint.x;
                                        float ylen = downPoint.y - lastPoint.y;
                                        float len = (float) Math.sqrt(ylen * ylen + xlen * xlen);
                                        if (len <= 80) {
                                            clickListener.onImageClick();
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
                // ACTION_UP continues with the pointer-up handling

                case MotionEvent.ACTION_POINTER_UP: {
                    // Only a pointer-up that leaves one finger (two pointers in the event)
                    // finishes the gesture. The fallthrough ACTION_UP, with one pointer, and lifts
                    // among three or more fingers just record the point and notify the change
                    // listener.
                    if (event.getPointerCount() != 2) {
                        savePoint(lastPoint, event);

                        if (imageChangeListener != null)
                            imageChangeListener.imageChanged(me);

                        return true;
                    }

                    if (event.getPointerCount() == 2) {
                        rotationPending = false;
                        startSpacing = 0;
                    }

                    Log.d("ImageTouchView", new StringBuilder("ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = ").append(event.getPointerCount()).toString());
                    // The mode is kept before it resets to NONE because only a ROTATE gesture is
                    // snapped below.
                    int action = touchMode;
                    setTouchMode(NONE);
                    final Matrix oldMatrix = me.getImageMatrix();

                    int degrees = 0;
                    Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate before--->>> " + degrees);
                    if (action == ROTATE) {
                        int offset = (int) rotation;
                        // Maps the angle into (-360, 0], e.g. 100 becomes -260, -30 stays -30 and
                        // 0 stays 0.
                        degrees = ((offset % 360) - 360) % 360;

                        // Each band calls rotateRccw a fixed number of times and leaves in degrees
                        // the residual angle the animation turns: none for (-50,0] and
                        // (-360,-315], one for (-135,-50], two for (-225,-135], three for
                        // (-315,-225]. For example -260 lies in (-270,-225], gets three calls and
                        // leaves degrees = -(270 - 260) = -10.
                        if (degrees > -50 && degrees <= 0) {
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> -45");
                        }
                        else if (degrees > -360 && degrees <= -315) {
                            degrees = 360 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> --360 -315");
                        }
                        else if (degrees > -90 && degrees <= -50) {
                            degrees = 90 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> --90 -50");

                            editHelper.rotateRccw();
                        }
                        else if (degrees > -135 && degrees <= -90) {
                            degrees = 90 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---135 -50");

                            editHelper.rotateRccw();
                        }
                        else if (degrees > -180 && degrees <= -135) {
                            degrees = 180 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---180 -135");
                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                        }
                        else if (degrees > -225 && degrees <= -180) {
                            degrees = 180 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---225 -180");
                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                        }
                        else if (degrees > -270 && degrees <= -225) {
                            degrees = 270 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---270 -225");

                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                        }
                        else if (degrees > -315 && degrees <= -270) {
                            degrees = 270 + degrees;
                            degrees = -degrees;
                            Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---315 -270");
                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                            editHelper.rotateRccw();
                        }
                    }

                    Log.d("ImageTouchView", "ACTION_POINTER_UP - rotate after--->>> " + degrees);
                    // Clamping runs after the quarter turns, so bounds are checked in the new
                    // orientation.
                    editHelper.clampImageToBounds();

                    // Unless face detection is pending, zoom is capped at three times the origin
                    // meta's scale. At 4× the helper zooms by 3/4 around the view center and is
                    // clamped again.
                    if (!editHelper.faceDetectPending) {
                        PhotoEditHelperBase.ImageMeta bound = editHelper.getOriginMeta();
                        PhotoEditHelperBase.ImageMeta meta = editHelper.imageMeta;
                        float startScale = meta.scale / bound.scale;
                        float px = getWidth() / 2f, py = getHeight() / 2f;
                        if (startScale >= 3.0f) {
                            editHelper.zoomAt(new PointF(px, py), 3.0f * bound.scale / meta.scale);

                            editHelper.clampImageToBounds();
                        }
                    }

                    final Matrix newMatrix = editHelper.buildMatrix(editHelper.imageMeta);

                    // Cleared before the animation so the next gesture starts from zero.
                    rotation = 0;
                    if (!newMatrix.equals(oldMatrix)) {
                        Matrix currentMatrix = new Matrix(getImageMatrix());
                        int width = getWidth();
                        int height = getHeight();
                        PointF p = new PointF(width / 2f, height / 2f);

                        // target = newMatrix × inverse(current) is the change to animate in view
                        // coordinates. The length of the unit x vector mapped through it is its
                        // scale, e.g. a mapped length of 1.5 means a 1.5× zoom.
                        Matrix start = new Matrix();
                        Matrix target = new Matrix(newMatrix);
                        currentMatrix.invert(start);
                        target.preConcat(start);

                        // find final matrix scale, the rotation is the snapped angle
                        final float[] beforeRotation = new float[] {
                            0, 0, 1, 0, 0, 1
                        };
                        final float[] mappedRotation = new float[6];
                        target.mapPoints(mappedRotation, beforeRotation);

                        float xDiff = mappedRotation[2] - mappedRotation[0];
                        float yDiff = mappedRotation[3] - mappedRotation[1];
                        double afterLength = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
                        xDiff = beforeRotation[2] - beforeRotation[0];
                        yDiff = beforeRotation[3] - beforeRotation[1];
                        double beforeLength = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
                        final float targetScale = (float) (afterLength / beforeLength);
                        // The animated angle is the snapped residual, not one read from the
                        // matrix; it stays 0 when the gesture was not a rotation.
                        final float targetRotation = degrees == -1 ? 0 : degrees;

                        // Where target sends the view center gives the shift to animate, e.g.
                        // center (540,960) mapped to (560,900) yields deltas (20,-60).
                        final float observedCenterBefore[] = new float[] {
                            p.x, p.y
                        };
                        target.mapPoints(observedCenterBefore);
                        final float deltaX = observedCenterBefore[0] - p.x;
                        final float deltaY = observedCenterBefore[1] - p.y;

                        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        final long startTime = System.currentTimeMillis();

                        // Set before posting, so touches are ignored until the runnable's last
                        // frame clears it.
                        animating = true;

                        post(new ScaleRotateRunnable(ImageTouchView.this, startTime, interpolator, deltaX, deltaY,
                                targetScale, p, targetRotation, currentMatrix, ImageTouchView.this, newMatrix));
                    }
                    // Recording the pointer-up makes the next move or up swallow its first event.
                    lastAction = event.getAction() & MotionEvent.ACTION_MASK;

                    savePoint(lastPoint, event);

                    if (imageChangeListener != null) {
                        imageChangeListener.imageChanged(me);
                    }
                    return true;
                }

                default:
                    break;
            }

            // Shared tail for down, pointer down, cancel, move and other actions: push the matrix,
            // then remember the action and point for the next event.
            me.setImageMatrix(startMatrix);
            lastAction = event.getAction() & MotionEvent.ACTION_MASK;
            savePoint(lastPoint, event);
            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {}

    public ImageGestureListener gestureListener = null;
    public ImageChangedListener imageChangeListener = null;
    public ImageOnClickListener clickListener = null;

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Wall-clock time of the last ACTION_DOWN in milliseconds, for the 200 ms tap test.
     */
    public long downTime = 0;

    public final void initView(Context context) {
        new RotateGestureDetector(context, new RotateListener());

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // One paint serves all debug boxes; getFaceRect and onDraw change its color and style per
        // box.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(DeviceUtil.dp2px(1f));
    }

    public void setGestureListener(ImageGestureListener listener) {
        gestureListener = listener;
    }

    public void setImageChangeListener(ImageChangedListener listener) {
        imageChangeListener = listener;
    }

    public void setImageOnClickListener(ImageOnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSrcRect(RectF srcRect) {}

    public void setDstMargins(float[] margins) {}

    /**
     * Animates from the shown matrix to the given one over 500 ms through ScaleRotateStepRunnable,
     * split into a shift of the view center, a uniform scale and a rotation about the center. The
     * angle is acos of the mapped x direction, so it lies in [0,180] with no sign, and attach
     * picks the sign: a quarter-turned target gives 90, or -90 with attach false.
     */
    public final void animateToMatrix(final Matrix matrix, final boolean attach) {
        Matrix currentMatrix = new Matrix(getImageMatrix());

        int width = this.getWidth();
        int height = this.getHeight();

        PointF p = new PointF(width / 2f, height / 2f);

        Matrix start = new Matrix();
        Matrix target = new Matrix(matrix);
        currentMatrix.invert(start);
        target.preConcat(start);

        // find final matrix attributes , rotation and scale
        final float[] beforeRotation = new float[] {
            0, 0, 1, 0, 0, 1
        };
        final float[] mappedRotation = new float[6];
        target.mapPoints(mappedRotation, beforeRotation);

        float xDiff = mappedRotation[2] - mappedRotation[0];
        float yDiff = mappedRotation[3] - mappedRotation[1];
        double afterLength = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
        xDiff = beforeRotation[2] - beforeRotation[0];
        yDiff = beforeRotation[3] - beforeRotation[1];
        double beforeLength = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));

        final float targetScale = (float) (afterLength / beforeLength);

        // get angle in degrees from dst
        float rotationAngle = (float) (Math.acos(Math.min((mappedRotation[2] - mappedRotation[0]) / afterLength, 1)) / Math.PI * 180);
        // the caller picks the direction of the rotation
        final float targetRotation = attach ? rotationAngle : -rotationAngle;

        final float observedCenterBefore[] = new float[] {
            p.x, p.y
        };
        target.mapPoints(observedCenterBefore);

        final float deltaX = observedCenterBefore[0] - p.x;
        final float deltaY = observedCenterBefore[1] - p.y;

        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        final ImageTouchView me = this;

        // Touch input is ignored until the runnable's last frame clears this.
        this.animating = true;

        this.post(new ScaleRotateStepRunnable(this, startTime, interpolator, deltaX, deltaY, targetScale,
                p, targetRotation, currentMatrix, me, matrix));
    }

    /**
     * Called whenever MotionEvent is detected
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Each event asks the parent not to intercept, so parent scroll containers leave gestures
        // to this view, unless setParentForceInterceptTouchEvent(true) was called.
        if (getParent() != null && !forceParentIntercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Multi-pointer events bypass normal dispatch and go straight to the touch listener;
        // single-pointer events take the normal view path.
        if (event.getPointerCount() > 1)
            return touchListener.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // An exception from the base touch handling is logged and the event is reported
        // unconsumed.
        try {
            return super.onTouchEvent(event);
        }
        catch (Exception e) {
            LoggerUtil.logException(e);
            return false;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The cast relies on ImageView wrapping the bitmap in a BitmapDrawable; filterType resets
        // to 0 because the new drawable is unfiltered.
        sourceDrawable = (BitmapDrawable) getDrawable();
        filterType = 0;
    }

    /**
     * Applies the edit helper's matrix and filter to the source image.
     * 
     * @param editHelper
     *        - helper holding the current image state
     */
    public void setInitialMaskHelper(PhotoEditHelper editHelper) {
        // Cached face data is cleared before the new helper is attached.
        this.face = null;
        this.faceBounds = null;
        this.faceRects = null;
        this.editHelper = editHelper;

        // The helper must be non-null here, since its meta is read at once.
        PhotoEditHelperBase.ImageMeta meta = editHelper.imageMeta;

        // A changed filter starts again from the unfiltered source, so filters never stack.
        if (meta.filterType != filterType) {
            setImageDrawable(sourceDrawable);
        }

        setImageMatrix(this.editHelper.buildMatrix(meta));

        // treatment for filtering---------------------------------------------------
        if (meta.filterType != filterType) {
            // filterType 1 builds a gray copy and 2 a sepia copy of the current drawable, which is
            // the restored source; other values leave the source shown.
            if (meta.filterType == 1) {
                BitmapDrawable colorBitmap = PhotoEditHelperBase.grayBitmap(getResources(), (BitmapDrawable) getDrawable());
                setImageDrawable(colorBitmap);
            }
            else if (meta.filterType == 2) {
                BitmapDrawable blackBitmap = PhotoEditHelperBase.sepiaBitmap(getResources(), (BitmapDrawable) getDrawable());
                setImageDrawable(blackBitmap);
            }
            // Recording the applied filter lets a later call with the same meta skip both the
            // restore and the filter work.
            filterType = meta.filterType;
        }
    }

    /**
     * Same as setInitialMaskHelper, but it always restores the source and reapplies the filter,
     * and it returns right after clearing state when the helper is null.
     */
    public void setInitialMaskHelper_AlwaysApplyFilter(PhotoEditHelper editHelper) {
        this.face = null;
        this.faceBounds = null;
        this.faceRects = null;
        this.editHelper = editHelper;
        if (editHelper == null) {
            return;
        }

        PhotoEditHelperBase.ImageMeta meta = editHelper.imageMeta;

        setImageDrawable(sourceDrawable);

        setImageMatrix(this.editHelper.buildMatrix(meta));

        // treatment for filtering---------------------------------------------------
        if (meta.filterType == 1) {
            BitmapDrawable colorBitmap = PhotoEditHelperBase.grayBitmap(getResources(), (BitmapDrawable) getDrawable());
            setImageDrawable(colorBitmap);
        }
        else if (meta.filterType == 2) {
            BitmapDrawable blackBitmap = PhotoEditHelperBase.sepiaBitmap(getResources(), (BitmapDrawable) getDrawable());
            setImageDrawable(blackBitmap);
        }
        filterType = meta.filterType;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // The rectangles are mapped with the helper's matrix, not the one passed in, so during
        // animation frames they sit at the helper's placement.
        getFaceRect();

        super.setImageMatrix(matrix);
    }

    /**
     * RectF entries in view coordinates built by getFaceRect; null or empty means no face boxes
     * are drawn.
     */
    public ArrayList faceRects = null;
    public WDFace face = null;
    public RectF faceBounds = null;
    public RectF objectBounds = null;
    /**
     * 0 means unfiltered, 1 gray, 2 sepia, matching what the setInitialMaskHelper variants
     * applied.
     */
    public int filterType = 0;
    public Paint paint;
    public boolean forceParentIntercept = false;

    /**
     * Turns the helper's face and object coordinates, given as fractions of the bitmap size, into
     * view rectangles with the helper's matrix. With face info, each face gets an outline, the
     * detected face a padded box and the selected object another box. Without it, a filled square
     * one tenth of the bitmap in size at its top-left corner shows the anchor state.
     */
    private void getFaceRect() {
        if (editHelper == null || editHelper.bitmapObject == null) {
            return;
        }

        Matrix drawMatrix = editHelper.buildMatrix(editHelper.imageMeta);

        faceRects = null;
        faceBounds = null;
        objectBounds = null;
        if (editHelper.getFaceAnchor() != null && editHelper.hasFaceInfo()) {
            paint.setStyle(Paint.Style.STROKE);

            if (editHelper.getFaceList() != null && !editHelper.getFaceList().isEmpty()) {
                faceRects = new ArrayList();

                for (WDFace face : editHelper.getFaceList()) {
                    int w = editHelper.bitmapObject.width;
                    int h = editHelper.bitmapObject.height;

                    // Face values are fractions of the bitmap, e.g. faceX 0.25 and faceWidth 0.5
                    // on an 800 px wide bitmap span x from 200 to 600 before mapping.
                    RectF r = new RectF(
                            (float) face.faceX * w,
                            (float) face.faceY * h,
                            (float) (face.faceX * w + face.faceWidth * w),
                            (float) (face.faceY * h + face.faceHeight * h));

                    drawMatrix.mapRect(r);
                    faceRects.add(r);
                }

                paint.setColor(Color.YELLOW);
            }

            if (editHelper.getDetectedFace() != null) {
                face = editHelper.getDetectedFace();

                int w = editHelper.bitmapObject.width;
                int h = editHelper.bitmapObject.height;
                // Padded by 1 dp plus 1 px on each side and clamped to [0,w] and [0,h] before
                // mapping, so a face at the edge stays within the bitmap.
                RectF r = new RectF(
                        Math.max((float) face.faceX * w - DeviceUtil.dp2px(1f) - 1f, 0f),
                        Math.max((float) face.faceY * h - DeviceUtil.dp2px(1f) - 1f, 0f),
                        Math.min((float) (face.faceX * w + face.faceWidth * w + DeviceUtil.dp2px(1f) + 1), w),
                        Math.min((float) (face.faceY * h + face.faceHeight * h + DeviceUtil.dp2px(1f) + 1), h));
                drawMatrix.mapRect(r);

                faceBounds = r;
            }

            // show the selected object bounds
            if (editHelper.getObjectInfo() != null) {
                paint.setStyle(Paint.Style.STROKE);

                WDObject selectedObj = editHelper.getObjectInfo();

                int w = editHelper.bitmapObject.width;
                int h = editHelper.bitmapObject.height;
                RectF r = new RectF(
                        Math.max((float) selectedObj.getX() * w - DeviceUtil.dp2px(1f) - 1f, 0f),
                        Math.max((float) selectedObj.getY() * h - DeviceUtil.dp2px(1f) - 1f, 0f),
                        Math.min((float) (selectedObj.getX() * w + selectedObj.getWidth() * w + DeviceUtil.dp2px(1f) + 1), w),
                        Math.min((float) (selectedObj.getY() * h + selectedObj.getHeight() * h + DeviceUtil.dp2px(1f) + 1), h));
                drawMatrix.mapRect(r);

                objectBounds = r;
            }
        }
        else {
            faceRects = new ArrayList();
            PointF facePoint = editHelper.getFaceAnchor();
            int w = editHelper.bitmapObject.width;
            int h = editHelper.bitmapObject.height;
            // A -1 in either anchor coordinate, or no anchor, gives the yellow square; -2 gives
            // the red square; any other anchor adds no square.
            if (facePoint != null && facePoint.x != -1 && facePoint.y != -1) {
                if (facePoint.x == -2 || facePoint.y == -2) {
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.FILL);
                    RectF r = new RectF(0, 0, 0.1f * w, 0.1f * h);
                    drawMatrix.mapRect(r);
                    faceRects.add(r);
                }
            }
            else {
                paint.setColor(Color.YELLOW);
                paint.setStyle(Paint.Style.FILL);
                RectF r = new RectF(0, 0, 0.1f * w, 0.1f * h);
                drawMatrix.mapRect(r);
                faceRects.add(r);
            }
        }

        // show the selected object bounds
        if (editHelper.getObjectInfo() != null) {
            paint.setStyle(Paint.Style.STROKE);

            WDObject selectedObj = editHelper.getObjectInfo();

            int w = editHelper.bitmapObject.width;
            int h = editHelper.bitmapObject.height;
            RectF r = new RectF(
                    Math.max((float) selectedObj.getX() * w - DeviceUtil.dp2px(1f) - 1f, 0f),
                    Math.max((float) selectedObj.getY() * h - DeviceUtil.dp2px(1f) - 1f, 0f),
                    Math.min((float) (selectedObj.getX() * w + selectedObj.getWidth() * w + DeviceUtil.dp2px(1f) + 1), w),
                    Math.min((float) (selectedObj.getY() * h + selectedObj.getHeight() * h + DeviceUtil.dp2px(1f) + 1), h));
            drawMatrix.mapRect(r);

            objectBounds = r;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A failing image draw is logged, and the overlay still draws.
        try {
            super.onDraw(canvas);
        }
        catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

        // Debug boxes appear only when the ShowFaceRectOption preference is on, defaulting to the
        // helper base's value.
        PersistData data = PersistData.instance();
        boolean debugFacePlaceFlag = data.prefs.getBoolean(
                "ShowFaceRectOption", PhotoEditHelperBase.getDefaultShowFaceRectOption());
        if (!debugFacePlaceFlag) {
            return;
        }

        if (faceRects != null && !faceRects.isEmpty()) {
            // A fill style means getFaceRect chose the anchor-state color, which is kept. Outlines
            // are reset to yellow because the paint may still be red or green from the previous
            // frame.
            if (paint.getStyle() != Paint.Style.FILL) {
                paint.setColor(Color.YELLOW);
            }

            Iterator it = faceRects.iterator();
            while (it.hasNext()) {
                RectF r = (RectF) it.next();

                canvas.drawRect(r, paint);
            }
        }

        // Zero-size boxes are skipped. The detected face is outlined in red and the object in
        // green, using the style getFaceRect left on the paint.
        if (faceBounds != null && faceBounds.width() > 0 && faceBounds.height() > 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(faceBounds, paint);
        }

        if (objectBounds != null && objectBounds.width() > 0 && objectBounds.height() > 0) {
            paint.setColor(Color.GREEN);
            canvas.drawRect(objectBounds, paint);
        }
    }

    public PhotoEditHelper getMaskHelper() {
        return editHelper;
    }

    public void setParentForceInterceptTouchEvent(boolean forceIntercept) {
        forceParentIntercept = forceIntercept;
    }

    public void setCustomPhotoViewMode(final CustomPhotoView.Mode mode) {
        // only the mode at ordinal 2 fills the background with the space color
        if (mode.ordinal() != 2) {
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        // Color.parseColor throws IllegalArgumentException if the space color string is not a
        // recognized color.
        setBackgroundColor(Color.parseColor(Price.getSpaceColor()));
    }

    /**
     * Turns the view through 180 degrees in 3D around its center, around Y by default, pushing it
     * up to 150 units deep at the midpoint. Halfway through it swaps in flipMatrix, and the angle
     * drops by 180 so the new side is not mirrored.
     */
    public class FlipAnimator extends Animation {
        public Camera camera;
        public float centerX;
        public float centerY;
        public boolean rotateXEnabled = false;
        public boolean rotateYEnabled = true;

        /**
         * flipped must start false and flipMatrix must be set before the midpoint for the one-time
         * swap to happen.
         */
        public boolean flipped;
        public Matrix flipMatrix;

        public FlipAnimator() {
            setFillAfter(true);
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            this.centerX = width / 2f;
            this.centerY = height / 2f;
        }

        /**
         * x is interpolated time from 0 to 1: x = 0.25 gives 45 degrees at a depth of about 106,
         * and x = 0.75 gives -45 degrees.
         */
        @Override
        public final void applyTransformation(float x, Transformation trans) {
            double step = x * Math.PI;
            float degree;
            degree = (float) (180 * step / Math.PI);
            if (x >= 0.5f) {
                degree -= 180;
                if (!flipped) {
                    // flip to the back
                    setImageMatrix(flipMatrix);
                    flipped = true;
                }
            }
            final float depth;
            depth = (float) (Math.sin(step) * 150);

            final Matrix matrix = trans.getMatrix();
            camera.save();
            camera.translate(0, 0, depth);
            camera.rotateX(rotateXEnabled ? degree : 0);
            camera.rotateY(rotateYEnabled ? degree : 0);
            camera.rotateZ(0);
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the pivot from the camera origin to the view center.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    public FlipAnimator flipAnimator;
}
