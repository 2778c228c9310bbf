/*
 * Shows one calendar photo inside a slot and lets the user drag, pinch-zoom, two-finger rotate,
 * double-tap zoom, flip and grey-toggle it. The editable state lives in the CALPhotoEditHelper's
 * imageMeta; buildMatrix turns that meta into the Matrix that is pushed through setImageMatrix and
 * applyMatrix, which refreshes the face boxes and reports edits to the PhotoEditListener.
 * dispatchTouchEvent sends multi-pointer events to MulitPointTouchListener, which updates the meta
 * while the fingers move. When a finger lifts, the listener calls layoutImage to settle the image
 * and then animates from the on-screen matrix to the settled one with startMatrixAnimation.
 * setInitialMaskHelper must supply the helper first, because touch editing is skipped without it
 * and several methods use it unchecked.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALCanvasWrapper;
import com.zalrolix.calendar.workflow.pages.edit.gesture.CALRotateGestureDetector;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta;

import unnamed.ComposeHelpersKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are public and are shared between the view and its inner listener and animator
 * classes, which read and write them directly instead of using accessors.
 */
public class CALImageTouchView extends AppCompatImageView {
    /**
     * Read by getFaceRect and onDraw for face data, and flagged imageEdited after a gesture when
     * an ImageChangedListener is set.
     */
    public CALPhoto photo;
    public CALPhotoSlot photoSlot;
    public GestureDetector gestureDetector;
    public CALRotateGestureDetector rotateDetector;

    /**
     * Degrees built up by RotateListener.onRotate during a two-finger twist; it is not wrapped, so
     * it can pass 360, and it is reset to 0 once the pointer-up snap has used it.
     */
    public float rotation;
    /**
     * Raw screen position of the last ACTION_DOWN; ACTION_MOVE compares it with currentInScreenX/Y
     * against touchSlop, and a value of 0 or less makes that test skip.
     */
    public int downInScreenX;
    public int downInScreenY;
    public int currentInScreenX;
    public int currentInScreenY;

    /**
     * Owner of imageMeta and the layout rules; while null, onTouch returns false before any
     * editing, so the view only displays.
     */
    public CALPhotoEditHelper photoEditHelper;
    /**
     * Off by default; until it is set, the GestureDetector (double tap) and the rotate detector
     * are never fed, so neither zoom toggling nor rotate mode can start.
     */
    public boolean gestureEnabled = false;
    /**
     * Unfiltered drawable captured by setImageBitmap; filterEffectBitmap and setInitialMaskHelper
     * restore it before converting, so grey and colour always start from the original pixels.
     */
    public BitmapDrawable originalDrawable = null;
    /**
     * Receives multi-pointer events straight from dispatchTouchEvent, bypassing the normal
     * onTouchEvent path.
     */
    public final MulitPointTouchListener touchListener = new MulitPointTouchListener();

    public CALImageTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new CALCanvasWrapper();
        // bitmapPaint is static, so the first view constructed creates it and every later instance
        // shares that one Paint.
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
        }
        // Creates both detectors, touchSlop and facePaint; onTouch and onDraw dereference these,
        // so every constructor has to run it.
        initView(context);
    }

    /**
     * Instantiates a new image touch view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public CALImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CALCanvasWrapper();
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
        }
        initView(context);
    }

    /**
     * Instantiates a new image touch view.
     *
     * @param context
     *            the context
     */
    public CALImageTouchView(Context context) {
        super(context, null);
        new CALCanvasWrapper();
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
        }
        initView(context);
    }

    /**
     * The direction flag is only logged here; startMatrixAnimation is always called with its own
     * flag false, so the listener gets onEditBegin at the start and onEditChanged at the end. A
     * tmp_rotate of -1 means no extra rotation.
     */
    public final void animateTo(Matrix newCompleteMatrix, boolean bclockwise, int tmp_rotate) {
        Log.d("CALImageTouchView", "ImageTouchView - animateTo--->>>bclockwise = " + bclockwise);
        startMatrixAnimation(newCompleteMatrix, tmp_rotate, false);
    }

    /**
     * Animates from the view's current matrix to targetMatrix over 300 ms. diffMatrix = target ×
     * inverse(current) is the step that carries the on-screen image to the target. Its scale is
     * the length of the mapped unit vector (1,0), and its shift is where it moves the view centre.
     * Example: if the target is the current image scaled 2× about the centre, pts2 gives a vector
     * of length 2, screenDiag is 1, targetScale is 2 and dstX/dstY are 0.
     */
    public final void startMatrixAnimation(final Matrix targetMatrix, final int rotate_degrees, final boolean bclockwise) {
        final Matrix current = new Matrix(getImageMatrix());
        final int width = getWidth(), height = getHeight();
        final PointF center = new PointF(width / 2F, height / 2F);
        final Matrix inverse = new Matrix();
        final Matrix diffMatrix = new Matrix(targetMatrix);
        // If current cannot be inverted, Matrix.invert returns false and leaves inverse as the
        // identity, so the diff then equals the target itself.
        current.invert(inverse);
        diffMatrix.preConcat(inverse);

        final float pts1[] = { 0, 0, 1, 0, 0, 1 };
        final float pts2[] = new float[pts1.length];
        diffMatrix.mapPoints(pts2, pts1);
        float dx = pts2[2] - pts2[0], dy = pts2[3] - pts2[1];
        double imageDiag = Math.sqrt(dx * dx + dy * dy);
        dx = pts1[2] - pts1[0];
        dy = pts1[3] - pts1[1];
        // pts1 is fixed, so screenDiag is always 1 and targetScale is just the length of the
        // mapped unit vector.
        double screenDiag = Math.sqrt(dx * dx + dy * dy);
        final float targetScale = (float) (imageDiag / screenDiag);
        // Callers pass -1 for no rotation, which becomes 0 so the frame loop skips postRotate.
        final float targetRotation = rotate_degrees==-1? 0: rotate_degrees;

        float fpts[] = new float[] { center.x, center.y };
        diffMatrix.mapPoints(fpts);
        final float dstX = fpts[0] - center.x;
        final float dstY = fpts[1] - center.y;

        final AccelerateDecelerateInterpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        final int duration = 300;

        // While this is true, onTouch swallows events (its third early return), so a gesture
        // cannot fight the running animation.
        animating = true;
        // With the flag false, as animateTo passes it, listeners learn of the edit before any
        // frame is applied; the meta is normalised before being handed out.
        if (photoEditListener != null && photoEditHelper != null && !bclockwise) {
            photoEditListener.onEditBegin(slotName, photoEditHelper.normalizeMeta(photoEditHelper.imageMeta));
        }

        // The runnable re-posts itself until t reaches 1. Progress comes from wall-clock time
        // rather than a frame count, so dropped frames skip ahead instead of stretching the 300
        // ms.
        post(new Runnable() {
            @Override
            public void run() {
                // Elapsed fraction clamped to 1; at 150 ms t is 0.5, and the accelerate-decelerate
                // curve (cos((t+1)π)/2 + 0.5) also gives 0.5 there.
                float t = (float) (System.currentTimeMillis() - startTime) / duration;

                t = t > 1f ? 1f : t;

                float deltaT = decelerateInterpolator
                        .getInterpolation(t);

                float tempDstX = dstX * deltaT, tempDstY = dstY * deltaT;

                Matrix tmpMatrix = new Matrix();
                tmpMatrix.postTranslate(tempDstX, tempDstY);

                // Frame scale derived from targetScale and the eased fraction deltaT by the shared
                // helper.
                float tempScale = ComposeHelpersKt.scaleOffsetDiff(targetScale, 1, deltaT, 1);

                // Scale and rotation pivot on the centre after its partial shift, so the centre
                // travels in a straight line while the image grows or turns around it.
                tmpMatrix.postScale(tempScale, tempScale, center.x + tempDstX, center.y + tempDstY);
                if (targetRotation != 0) {
                    tmpMatrix.postRotate(targetRotation * deltaT, center.x + tempDstX, center.y + tempDstY);
                }
                // The partial step is put after the starting matrix, so each frame is step ×
                // current, not an accumulation of earlier frames.
                tmpMatrix.preConcat(current);

                // Intermediate frames pass isAnimation=true so applyMatrix does not notify
                // onEditChanged on every frame.
                if (t < 1f) {
                    CALImageTouchView.this.applyMatrix(tmpMatrix, true, bclockwise);
                    CALImageTouchView.this.post(this);
                } else {
                    // The last frame applies the exact targetMatrix instead of the interpolated
                    // one, so the end state matches the helper's meta without rounding drift, and
                    // the listener is notified once.
                    CALImageTouchView.this.applyMatrix(targetMatrix, false, bclockwise);
                    CALImageTouchView.this.invalidate();
                    CALImageTouchView.this.animating = false;
                }

                // The image origin as mapped by this frame's matrix is logged for layout tracing.
                float[] vals = {0, 0};
                tmpMatrix.mapPoints(vals);
                Log.d("adjust-top", vals[0] + "," + vals[1]);
            }

        });
    }

    /**
     * Builds an animator that moves and scales the current image from this view's
     * helper matrix towards the matrix of the given helper.
     */
    public final ValueAnimator createMatrixAnimator(CALPhotoEditHelper helper) {
        // Unlike startMatrixAnimation, both ends come from helper meta rather than the view's
        // on-screen matrix, and the pivot is the centre of the helper's contentSize, not the view.
        // It never rotates, and it returns null when either helper is missing. The caller must
        // start the returned animator.
        if (helper != null && photoEditHelper != null) {
            final Matrix targetMatrix = helper.buildMatrix(helper.imageMeta);
            final Matrix current = new Matrix(photoEditHelper.buildMatrix(photoEditHelper.imageMeta));
            getWidth();
            getHeight();
            SizeF size = photoEditHelper.contentSize;
            final int width = (int) size.width, height = (int) size.height;
            final PointF center = new PointF(width / 2F, height / 2F);
            final Matrix inverse = new Matrix();
            final Matrix diffMatrix = new Matrix(targetMatrix);
            current.invert(inverse);
            diffMatrix.preConcat(inverse);

            final float pts1[] = { 0, 0, 1, 0, 0, 1 };
            final float pts2[] = new float[pts1.length];
            diffMatrix.mapPoints(pts2, pts1);
            float dx = pts2[2] - pts2[0], dy = pts2[3] - pts2[1];
            double imageDiag = Math.sqrt(dx * dx + dy * dy);
            dx = pts1[2] - pts1[0];
            dy = pts1[3] - pts1[1];
            double screenDiag = Math.sqrt(dx * dx + dy * dy);
            final float targetScale = (float) (imageDiag / screenDiag);

            float fpts[] = new float[] { center.x, center.y };
            diffMatrix.mapPoints(fpts);
            final float dstX = fpts[0] - center.x;
            final float dstY = fpts[1] - center.y;

            // Each update applies the interpolated matrix through setImageMatrix, which goes
            // through applyMatrix with both flags false, so a set PhotoEditListener gets
            // onEditChanged on every frame.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float tempDstX = dstX * fraction, tempDstY = dstY * fraction;

                    Matrix tmpMatrix = new Matrix();
                    tmpMatrix.postTranslate(tempDstX, tempDstY);

                    float tempScaleX = ComposeHelpersKt.scaleOffsetDiff(targetScale, 1, fraction, 1);
                    float tempScaleY = ComposeHelpersKt.scaleOffsetDiff(targetScale, 1, fraction, 1);
                    tmpMatrix.postScale(tempScaleX, tempScaleY, center.x + tempDstX, center.y + tempDstY);
                    tmpMatrix.preConcat(current);

                    setScaleType(ImageView.ScaleType.MATRIX);
                    setImageMatrix(tmpMatrix);

                    float[] vals = {0, 0};
                    tmpMatrix.mapPoints(vals);
                    Log.d("adjust-top", vals[0] + "," + vals[1]);
                    setScaleType(ImageView.ScaleType.MATRIX);
                }
            });
            // Keeps the shared animating flag in step so onTouch ignores gestures while this
            // animator runs.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            });
            return animator;
        }
        return null;
    }

    /**
     * Scaled system touch slop, set in initView; it is the threshold for starting a drag, starting
     * a zoom and (×1.5) locking rotation during a pinch.
     */
    public int touchSlop = 0;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        Log.d("test touch ImageTouchView", " dispatchTouchEvent " + event);
        if (getParent() != null && !forceInterceptTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(forceInterceptTouch){
            return super.dispatchTouchEvent(event);
        }
        if(event.getPointerCount() > 1){
            return touchListener.onTouch(this, event);
        }else{
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Gesture state machine. mode is 0 none, 1 drag, 2 zoom, 3 zoom and rotate. Moves edit the
     * helper's meta (drag, zoom) or only the displayed matrix (rotate), and lifting a finger
     * settles and animates the result.
     */
    public class MulitPointTouchListener implements View.OnTouchListener{
        // These matrices will be used to move and zoom image
        public Matrix savedMatrix = new Matrix();

        // Gesture mode: 0 none, 1 drag, 2 zoom, 3 zoom and rotate
        public int mode = 0;

        /**
         * Masked action of the previous handled event; ACTION_UP uses it to skip a second settle
         * when ACTION_POINTER_UP has already done one.
         */
        public int lastAction;
        /**
         * First pointer's position at the previous event; the drag delta is measured from it, and
         * every exit path refreshes it.
         */
        public PointF lastPoint = new PointF();
        public final PointF midPoint = new PointF();
        /**
         * Finger spacing at the previous zoom step; the next step scales by newDist / oldDistance.
         * It starts at 1 so the first division cannot be by zero.
         */
        public float oldDistance = 1f;
        /**
         * Spacing when the second finger landed, with 0 meaning not yet recorded; it is the
         * reference for locking rotation once a pinch is clearly under way.
         */
        public float startDistance = 0f;
        /**
         * Set when a pinch in zoom mode has changed the spacing by more than 1.5× touchSlop, which
         * stops a small twist from switching the gesture into rotate mode.
         */
        public boolean rotationLocked = false;

        public static void recordPoint(PointF point, MotionEvent event) {
            point.set(event.getX(), event.getY());
        }

        /**
         * Returns 1 for a single pointer so the zoom ratio stays finite. Example: fingers at
         * (100,100) and (400,500) give dx -300 and dy -400, so the spacing is 500.
         */
        public static float spacing(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 1.0f;
            }
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers, shifted by the view position.
         */
        public final void computeMidPoint(PointF pt, MotionEvent event) {
            // With one pointer this stores half of its coordinates, not its position. With two,
            // the view's X/Y is subtracted from the sum before halving: fingers at x 100 and 300
            // with getX() 40 give (400 - 40) / 2 = 180.
            if (event.getPointerCount() < 2) {
                float x = event.getX(0);
                float y = event.getY(0);
                pt.set(x / 2, y / 2);
            } else {
                float xoff = getX();
                float x = event.getX(0) + event.getX(1) - xoff;
                float yoff = getY();
                float y = event.getY(0) + event.getY(1) - yoff;
                pt.set(x / 2, y / 2);
            }
        }

        /**
         * Tells gestureListener on every call, even if the mode is unchanged, whether any gesture
         * is active (mode other than 0).
         */
        public final void setMode(int m) {
            mode = m;

            if (gestureListener != null) {
                gestureListener.onGestureStateChanged(mode != 0);
            }
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent event) {
            // Early exits come first, in this order: an event used by the GestureDetector returns
            // false, a missing helper returns false, and a running animation returns true to
            // swallow the event. Each one still records lastPoint so the next drag delta is
            // measured from here.
            boolean isMove = false;
            if (gestureEnabled && gestureDetector.onTouchEvent(event)) {
                Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>> return 1");
                recordPoint(lastPoint, event);
                return false;
            }

            if (photoEditHelper == null) {
                // 没有编辑器，则直接返回
                Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>> return 2");
                recordPoint(lastPoint, event);
                return false;
            }
            if (animating) {
                Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>> return 3");
                recordPoint(lastPoint, event);
                return true;
            }

            // The rotate detector is driven by hand here. Outside a rotation, a second finger down
            // resets it, keeps a copy of the event (MotionEvent.obtain, since the original is
            // recycled after dispatch), reads finger state, and starts at once unless a start is
            // pending. A pending start is re-checked on each move. Once rotating, every event goes
            // to handleTouchEvent.
            if (gestureEnabled) {
                // Feed the event to the rotate gesture detector
                CALRotateGestureDetector detector = rotateDetector;
                int detectorAction = event.getAction() & MotionEvent.ACTION_MASK;
                try {
                    if (!detector.inProgress) {
                        if (detectorAction != MotionEvent.ACTION_MOVE) {
                            if (detectorAction == MotionEvent.ACTION_POINTER_DOWN) {
                                detector.resetState();
                                detector.prevEvent = MotionEvent.obtain(event);
                                detector.updateFingerState(event);
                                if (!(detector.startPending = detector.isStartPending(event))) {
                                    detector.inProgress = true;
                                }
                            }
                        } else if (detector.startPending && !(detector.startPending = detector.isStartPending(event))) {
                            detector.inProgress = true;
                        }
                    } else {
                        detector.handleTouchEvent(event, detectorAction);
                    }
                } catch (IllegalArgumentException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            boolean needApply = false;
            boolean bRotation = false;

            // Raw screen position of this event, compared with the down position for the drag-slop
            // test.
            currentInScreenX = (int) event.getRawX();
            currentInScreenY = (int) event.getRawY();

            // The listener assumes it is attached to this view type; any other view would throw
            // ClassCastException.
            CALImageTouchView touchedView = (CALImageTouchView) view;

// Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                    downInScreenX = (int) event.getRawX();
                    downInScreenY = (int) event.getRawY();
                    // Starts from the helper's current layout so that a touch with no movement
                    // re-applies the same matrix at the end of onTouch.
                    savedMatrix.set(photoEditHelper.buildMatrix(photoEditHelper.imageMeta));
                    lastPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() > 1) {
                        setMode(1); // drag
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first second-finger down of a gesture sets startDistance; later
                    // extra fingers keep the original reference until it is reset to 0.
                    if (event.getPointerCount() == 2 && startDistance == 0) {
                        startDistance = spacing(event);
                    }

                    oldDistance = spacing(event);
                    // The midpoint is only refreshed when the fingers are more than 10 px apart,
                    // which keeps a near-coincident pair from giving an unstable pivot.
                    if (oldDistance > 10f) {
                        computeMidPoint(midPoint, event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer count still includes the finger being lifted, so 2 means going
                    // from two fingers to one; lifting while three or more are down only records
                    // the point.
                    if(event.getPointerCount() != 2) {
                        recordPoint(lastPoint, event);
                        return true;
                    }
                    if (event.getPointerCount() == 2) {
                        rotationLocked = false;
                        startDistance = 0f;
                    }
                    Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());

                    // The mode before the reset decides whether the twist angle is snapped below.
                    int old_mode = mode;
                    setMode(0); // none

                    // The cover-mode callbacks surround the quarter-turn and layout changes to the
                    // meta.
                    if(coverModeListener != null){
                        coverModeListener.onCoverModeBegin();
                    }
                    // On-screen matrix before settling; it is compared with the settled target to
                    // decide whether an animation is needed.
                    Matrix currentMatrix = touchedView.getImageMatrix();

                    int tmp_rotate = 0;
                    Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate before--->>> " + String.valueOf(tmp_rotate));
                    boolean bclockwise = true;
                    if(old_mode == 3){ // zoom and rotate
                        // Folds rotation into (-360, 0]: (int)rotation % 360 lies in (-360, 360),
                        // subtracting 360 gives (-720, 0), and the second % 360 gives (-360, 0].
                        // Example: rotation 100 gives -260, which falls in (-270, -225], so three
                        // rotateRccw calls are made and -10 remains. Rotation -30 stays -30 and
                        // leaves 30 with no turn.
                        tmp_rotate = ((int)rotation % 360 - 360) % 360;
                        // Bands: (-50, 0] and (-360, -315] add no quarter turn, (-135, -50] adds
                        // one rotateRccw, (-225, -135] two and (-315, -225] three. What is left
                        // becomes tmp_rotate, the extra rotation animated back out.
                        if(tmp_rotate > -50 && tmp_rotate <= 0){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> -45");
                            bclockwise = true;
                            tmp_rotate = -tmp_rotate;
                        } else if(tmp_rotate > -360 && tmp_rotate <= -315){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> --360 -315");
                            bclockwise = false;
                            tmp_rotate = -(tmp_rotate + 360);
                        } else if(tmp_rotate > -90 && tmp_rotate <= -50){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> --90 -50");
                            bclockwise = false;
                            tmp_rotate = -(tmp_rotate + 90);
                            photoEditHelper.rotateRccw();
                        } else if(tmp_rotate > -135 && tmp_rotate <= -90){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---135 -50");
                            bclockwise = true;
                            tmp_rotate = -(tmp_rotate + 90);
                            photoEditHelper.rotateRccw();
                        } else if(tmp_rotate > -180 && tmp_rotate <= -135){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---180 -135");
                            bclockwise = false;
                            tmp_rotate = -(tmp_rotate + 180);
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                        } else if(tmp_rotate > -225 && tmp_rotate <= -180){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---225 -180");
                            bclockwise = true;
                            tmp_rotate = -(tmp_rotate + 180);
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                        } else if(tmp_rotate > -270 && tmp_rotate <= -225){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---270 -225");
                            bclockwise = true;
                            tmp_rotate = -(tmp_rotate + 270);
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                        } else if(tmp_rotate > -315 && tmp_rotate <= -270){
                            Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate--->>> ---315 -270");
                            bclockwise = true;
                            tmp_rotate = -(tmp_rotate + 270);
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                            photoEditHelper.rotateRccw();
                        }
                    }

                    Log.d("CALImageTouchView", "ACTION_POINTER_UP - rotate after--->>> " + String.valueOf(tmp_rotate));
                    // Settles position and scale after any quarter turns so the target matrix
                    // reflects the final meta.
                    photoEditHelper.layoutImage();
                    if(coverModeListener != null){
                        coverModeListener.onCoverModeEnd();
                    }

                    ImageMeta initMeta = photoEditHelper.defaultMeta();
                    ImageMeta imageMeta = photoEditHelper.imageMeta;
                    // Zoom is capped at 3× the default scale: a ratio of 4 gives a factor of 3 × 1
                    // / 4 = 0.75 about the view centre, bringing it back to 3, and layout then
                    // runs again.
                    float maxSize = (imageMeta.scale / initMeta.scale);
                    float centerX = getWidth() / 2;
                    float centerY = getHeight() / 2;
                    if (maxSize >= 3) {
                        photoEditHelper.zoomAt(new PointF(centerX, centerY), 3 * initMeta.scale / imageMeta.scale);
                        photoEditHelper.layoutImage();
                    }

                    // rotation is cleared before animating, because the twist now exists only as
                    // quarter turns in the meta plus the residual animated angle.
                    Matrix targetMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
                    rotation = 0;
                    // Equal matrices need no animation; the displayed image already matches the
                    // meta.
                    if (!targetMatrix.equals(currentMatrix)) {
                        animateTo(targetMatrix, bclockwise, tmp_rotate);
                    }

                    if (imageChangedListener != null) {

                        // photo is marked edited only when an ImageChangedListener is registered.
                        if (photo != null) {
                            photo.imageEdited = true;
                        }

                        imageChangedListener.onImageChanged();

                    }

                    lastAction = event.getAction() & MotionEvent.ACTION_MASK;
                    recordPoint(lastPoint, event);
                    // Returning here skips the setImageMatrix(savedMatrix) at the end, which would
                    // otherwise overwrite the first frame of the animation just started.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the rotation lock and the pinch reference but leaves mode as
                    // it is.
                    rotationLocked = false;
                    startDistance = 0f;
                    Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                    break;
                case MotionEvent.ACTION_UP:
                    rotationLocked = false;
                    startDistance = 0f;
                    // A two-finger gesture was already settled at ACTION_POINTER_UP, so the final
                    // finger up only updates bookkeeping and returns.
                    if(lastAction == MotionEvent.ACTION_POINTER_UP){
                        lastAction = MotionEvent.ACTION_UP;
                        recordPoint(lastPoint, event);
                        Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                        return true;
                    }
                    Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
                    Matrix currentMatrix1 = touchedView.getImageMatrix();
                    // Single-finger release: settle the meta, then animate to it with no rotation
                    // (-1); needApply keeps the immediate matrix set at the end from replacing the
                    // animation.
                    if (photoEditHelper.imageMeta != null) {
                        photoEditHelper.layoutImage();
                    }
                    Matrix targetMatrix1 = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
                    if (!targetMatrix1.equals(currentMatrix1)) {
                        animateTo(targetMatrix1, true, -1);
                        needApply = true;
                    }

                    if (imageChangedListener != null) {

                        if (photo != null) {
                            photo.imageEdited = true;
                        }

                        imageChangedListener.onImageChanged();

                    }

                    setMode(0); // none
                    break;
                case MotionEvent.ACTION_MOVE:
                    float tmpSpacing = spacing(event);

                    // The distance is measured from the original down point, not the previous
                    // move, so a drag starts only after a total travel beyond touchSlop on either
                    // axis.
                    int deltaX = Math.abs(downInScreenX
                            - currentInScreenX);
                    int deltaY = Math.abs(downInScreenY
                            - currentInScreenY);
                    if (downInScreenX > 0 && downInScreenY > 0) {
                        isMove = deltaX > touchSlop || deltaY > touchSlop;
                        Log.d("test touch", "mDownInScreenX = "
                                + downInScreenX + " mCurrentInScreenX "
                                + currentInScreenX + " mDownInScreenY = "
                                + downInScreenY + " isMoved = " + isMove);

                    }
                    if (isMove && event.getPointerCount() == 1) {
                        setMode(1); // drag
                    } else if(mode != 3 && event.getPointerCount() > 1 && Math.abs(oldDistance - tmpSpacing) > touchSlop){
                        setMode(2); // zoom
                    }

                    // Once the pinch has moved 1.5× touchSlop away from where it started, rotation
                    // is locked so the gesture stays a pure zoom.
                    if(mode == 2 && Math.abs(startDistance - tmpSpacing) > 1.5f * touchSlop){
                        rotationLocked = true;
                    }

                    // A twist of more than 5° enters rotate mode unless a pinch has locked it;
                    // clearing the lock here keeps rotate mode on later moves, and zoom cannot
                    // take over because its switch requires mode not 3.
                    if(event.getPointerCount() > 1 && Math.abs(rotation) > 5 && (!rotationLocked || mode != 2)){
                        rotationLocked = false;
                        setMode(3); // zoom and rotate
                    }

                    if (mode == 1) {
                        Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());

                        // The drag delta is the first pointer's movement since the previous event,
                        // applied to the meta; savedMatrix is rebuilt so the end of onTouch shows
                        // it.
                        photoEditHelper.translateBy(event.getX() - lastPoint.x, event.getY()
                                - lastPoint.y);
                        Log.d("test touch", "origin offsetX = "
                                + (event.getX() - lastPoint.x)
                                + "  offsetY = "
                                + (event.getY() - lastPoint.y)
                                + "  scale = "
                                + 0 + "  rotate = " + 0);
                        savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);

                        lastPoint = new PointF(event.getX(), event.getY());

                    } else if (mode == 2) {
                        Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());
                        // Incremental zoom about the previous midpoint: spacing going from 200 to
                        // 220 applies a factor of 1.1, after which oldDistance becomes 220 and the
                        // midpoint follows the fingers.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            float tmpScale = newDist / oldDistance;
                            photoEditHelper.zoomAt(new PointF(midPoint.x, midPoint.y), tmpScale);

                            computeMidPoint(midPoint, event);

                            savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
                            oldDistance = newDist;
                        }
                    } else if(mode == 3){
                        // Rotate mode leaves the meta unrotated and only shows the meta matrix
                        // turned by rotation about the view centre. The angle reaches the meta as
                        // quarter turns when a finger lifts, and bRotation keeps the end of
                        // onTouch from overwriting this matrix.
                        computeMidPoint(midPoint, event);

                        savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);

                        lastPoint = new PointF(event.getX(), event.getY());
                        int viewCenterX = getWidth() / 2;
                        int viewCenterY = getHeight() / 2;
                        savedMatrix.postRotate(rotation, viewCenterX, viewCenterY);
                        touchedView.setImageMatrix(savedMatrix);
                        bRotation = true;
                    }
                    else {
                        // With no gesture, savedMatrix and lastPoint are kept in step with the
                        // meta so that a drag starting later begins from the current state.
                        if(mode == 0){
                            savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
                            lastPoint = new PointF(event.getX(), event.getY());
                        }
                    }
                    break;

            }

            // 如果没有动画在播放，则马上设置Matrix
            if (!needApply && !bRotation) {
                // Immediate apply for drag, zoom and idle moves; it is skipped when an animation
                // was started or a rotated preview was just shown.
                touchedView.setImageMatrix(savedMatrix);
            }

            if (bRotation && photoEditListener != null) {
                // Listeners get the live, unsnapped twist in degrees on every rotate-mode move.
                photoEditListener.onRotationChanged(slotName, rotation);
            }

            Log.d("CALImageTouchView", "ImageTouchView - onTouch--->>> return 4 , count = " + event.getPointerCount());
            // Bookkeeping for the next event: ACTION_UP consults lastAction, and drag deltas start
            // from lastPoint.
            lastAction = event.getAction() & MotionEvent.ACTION_MASK;
            recordPoint(lastPoint, event);
            return true;// indicate event was handled
        }
    }

    /**
     * 触摸监听器
     *
     * @param l
     *            the new gesture listener
     */
    public void setTouchListener(ImageGestureListener l) {
        // The listener is notified from setMode whenever the gesture mode is set.
        this.gestureListener = l;
    }

    /**
     * 内容改变监听器
     *
     * @param l
     *            the new image change listener
     */
    public void setImageChangeListener(ImageChangedListener l) {
        this.imageChangedListener = l;
    }

    /**
     * touchSlop comes from the platform configuration so the thresholds scale with screen density;
     * facePaint is a 1 dp yellow stroke until getFaceRect restyles it.
     */
    public final void initView(Context context) {
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        rotateDetector = new CALRotateGestureDetector(context, new RotateListener());

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.YELLOW);
        facePaint.setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(), 1f));
    }

    // ----------------------------------------------------------------------
    public static Paint bitmapPaint;

    /**
     * slotName identifies this view in every PhotoEditListener callback.
     */
    public CALPage page = null;
    public String slotName = null;

    @Override
    public void setImageBitmap(Bitmap bm) {
        // ImageView.setImageBitmap wraps the bitmap in a BitmapDrawable, so the cast holds, and
        // the unfiltered drawable is kept for later filter switches.
        super.setImageBitmap(bm);
        originalDrawable = (BitmapDrawable) getDrawable();
    }

    public void setDstMargins(float[] dstMargins) {
    }

    public void setSrcRect(RectF rect) {
    }

    /**
     * Every matrix set on this view, including the ImageView's own calls, goes through applyMatrix
     * with both flags false, so face rects are refreshed and onEditChanged is sent.
     */
    @Override
    public void setImageMatrix(Matrix matrix){
        applyMatrix(matrix, false, false);
    }

    private void getFaceRect() {
        // Returns early without a photo, helper or helper bitmap, leaving the previous face rects
        // in place.
        if (photo == null || getMaskHelper() == null || getMaskHelper().getBitmap() == null)
            return;

        // The helper recomputes face boxes for the photo, and the three fields take its lists so
        // onDraw can draw them.
        getMaskHelper().updateFaceRects(photo);
        faceRects = getMaskHelper().faceRects;
        totalFaceRect = getMaskHelper().faceBounds;
        selectedFaceRect = getMaskHelper().objectBounds;

        // When both the eye centre and total face are known, faces are outlined (yellow if any
        // faces exist). Otherwise an eye centre with a coordinate of -2 gives a red fill, and a
        // missing eye centre or one with -1 gives a yellow fill.
        if ((photo.faceResult != null && photo.faceResult.getEyeCenter() != null) &&
                (photo.faceResult != null && photo.faceResult.getTotalFace() != null)) {
            facePaint.setStyle(Paint.Style.STROKE);
            List faces = photo.faceResult != null ? photo.faceResult.getAllFaces() : Collections.EMPTY_LIST;
            if (faces != null && faces.size() > 0) {
                facePaint.setColor(Color.YELLOW);
            }
        } else {
            PointF eyeCenter = photo.faceResult != null ? photo.faceResult.getEyeCenter() : null;
            if (eyeCenter != null && eyeCenter.x != -1 && eyeCenter.y != -1) {
                if (eyeCenter.x == -2 || eyeCenter.y == -2) {
                    facePaint.setColor(Color.RED);
                    facePaint.setStyle(Paint.Style.FILL);
                }
            } else {
                facePaint.setColor(Color.YELLOW);
                facePaint.setStyle(Paint.Style.FILL);
            }
        }
    }

    /**
     * getFaceRect and onDraw both change its colour and style, so what one frame leaves behind
     * carries into the next draw.
     */
    public Paint facePaint;

    /**
     * When true, the parent may intercept and multi-pointer routing is skipped, so no gesture
     * editing happens.
     */
    public boolean forceInterceptTouch = false;
    public void setParentForceInterceptTouchEvent(boolean forceInterceptTouch){
        this.forceInterceptTouch = forceInterceptTouch;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event){
        ViewUtils2.logEvent(" onTouchEvent ", event, "test touch ImageTouchView");
        return super.onTouchEvent(event);
    }

    /**
     * 灰度/彩色切换
     */
    public final void filterEffectBitmap() {
        ImageMeta imageMeta = photoEditHelper.imageMeta;
        setImageDrawable(originalDrawable);
        Matrix imgMatrix = photoEditHelper.buildMatrix(imageMeta);
        setImageMatrix(imgMatrix);

        BitmapDrawable bmd = (BitmapDrawable)getDrawable();
        if (filterState == 0) { // 切换为灰度
            bmd = PhotoEditHelperBase.grayBitmap(getResources(), bmd);
            filterState = 1;
        }else { // 切换为彩色
            bmd = PhotoEditHelperBase.colorBitmap(getResources(), bmd);
            filterState = 0;
        }

        photoEditHelper.imageMeta.grayscale = filterState;

        setImageDrawable(bmd);
    }

    // -----------------------------------------------------------------------------
    public final void rotateRCCW90(){
        // Quarter-turns the meta, settles the layout, then animates with a rotation derived from
        // the meta rotation plus 90, taken mod 360.
        if (photoEditHelper != null) {
            photoEditHelper.rotateCcw();
            photoEditHelper.layoutImage();

            Matrix complete = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
            animateTo(complete, true, (int)(photoEditHelper.imageMeta.rotation + 90) % 360);
        }
    }

    public final void flipBitmapH(){
        if(null == photoEditHelper){return;}
        ImageMeta imageMeta = photoEditHelper.normalizeMeta(photoEditHelper.imageMeta);
        // Rotation here is in radians. Within 0.5 rad (about 29°) of a quarter or three-quarter
        // turn, toggling flipped serves the horizontal flip; otherwise flippedV is toggled. flipBitmapV
        // uses the opposite pairing.
        if(Math.abs(imageMeta.rotation - Math.PI / 2) < .5 || Math.abs(imageMeta.rotation - Math.PI / 2 * 3) < .5){ // 90 , 270 旋转90度
            photoEditHelper.imageMeta.flipped = !photoEditHelper.imageMeta.flipped;
            photoEditHelper.layoutImage();
        } else {
            photoEditHelper.imageMeta.flippedV = !photoEditHelper.imageMeta.flippedV;
            photoEditHelper.layoutImage();
        }

        // One FlipAnimator is created lazily and reused by both flip methods; its end listener
        // re-applies the meta matrix so the view ends on the settled layout.
        if (flipAnimator == null) {
            flipAnimator = new FlipAnimator();
            flipAnimator.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageMatrix(photoEditHelper.buildMatrix(photoEditHelper.imageMeta));
                }
            });
            flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            flipAnimator.setDuration(500);
        }
        // The flipped target is stored and halfwayDone cleared so the animator swaps to it exactly
        // once, at the midpoint of the turn.
        flipAnimator.targetMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
        flipAnimator.halfwayDone = false;
        // Horizontal flip turns about the Y axis only.
        flipAnimator.flipVertical = false;
        flipAnimator.flipHorizontal = true;
        startAnimation(flipAnimator);
    }
    public final void flipBitmapV(){
        if(null == photoEditHelper){return;}
        ImageMeta imageMeta = photoEditHelper.normalizeMeta(photoEditHelper.imageMeta);
        // Same pairing rule as flipBitmapH with the meta flags swapped, and the animator turns
        // about the X axis instead.
        if(Math.abs(imageMeta.rotation - Math.PI / 2) < .5 || Math.abs(imageMeta.rotation - Math.PI / 2 * 3) < .5){ // 90 , 270 旋转90度
            photoEditHelper.imageMeta.flippedV = !photoEditHelper.imageMeta.flippedV;
            photoEditHelper.layoutImage();
        } else {
            photoEditHelper.imageMeta.flipped = !photoEditHelper.imageMeta.flipped;
            photoEditHelper.layoutImage();
        }

        if (flipAnimator == null) {
            flipAnimator = new FlipAnimator();
            flipAnimator.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageMatrix(photoEditHelper.buildMatrix(photoEditHelper.imageMeta));
                }
            });
            flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            flipAnimator.setDuration(500);
        }
        flipAnimator.targetMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
        flipAnimator.halfwayDone = false;
        flipAnimator.flipVertical = true;
        flipAnimator.flipHorizontal = false;
        startAnimation(flipAnimator);
    }

    /**
     * 原始大小/3倍放大切换
     */
    public final void toggleZoom() {
        // ratio is the current scale over the default scale. At 3× or more it zooms about the view
        // centre by default / current, back to the default; otherwise by 3 / ratio, so 1.5× gets a
        // factor of 2 and lands on 3×. It is applied at once, without layoutImage or animation.
        ImageMeta initMeta = photoEditHelper.defaultMeta();
        ImageMeta imageMeta = photoEditHelper.imageMeta;
        float maxSize = (imageMeta.scale / initMeta.scale);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        Matrix imgMatrix = null;
        if (maxSize >= 3) {
            photoEditHelper.zoomAt(new PointF(centerX, centerY), initMeta.scale / imageMeta.scale);
            imgMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
        } else {
            photoEditHelper.zoomAt(new PointF(centerX, centerY), 3 / maxSize);
            imgMatrix = photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
        }
        setImageMatrix(imgMatrix);
    }

    /**
     * Synced from imageMeta.grayscale by setInitialMaskHelper and toggled by filterEffectBitmap.
     */
    public int filterState = 0;//0:color; 1:gray

    public void setOnImageTappedListener(OnImageTappedListener l) {
        imageTappedListener = l;
    }

    public OnImageTappedListener getOnImageTappedListener() {
        return imageTappedListener;
    }

    public void setWDPage(CALPage page) {
        this.page = page;
    }

    public CALPage getWDPage() {
        return page;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String name) {
        slotName = name;
    }

    public void setChangeCoverModeListener(IChangeCoverModeListener listener) {
        coverModeListener = listener;
    }

    /**
     * Only double tap acts; every callback returns false, so onTouch carries on with its own
     * handling after feeding the detector.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            return false;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {

            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return false;

        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            Log.d("CALImageTouchView", "MyGestureListener - double click");
            // Zoom toggling is left to the view only while no OnImageTappedListener is set.
            if (imageTappedListener == null) {
                toggleZoom();
            }
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Feeds the twist angle into rotation, which onTouch reads to enter rotate mode, preview it
     * and snap it.
     */
    public class RotateListener extends CALRotateGestureDetector.SimpleOnRotateGestureListener{

        @Override
        public final boolean onRotate(CALRotateGestureDetector detector) {
            // Angle between the previous and the current finger vector, in degrees
            float diff = (float)((Math.atan2(detector.deltaY, detector.deltaX)-Math.atan2(detector.newDeltaY, detector.newDeltaX)) * 180 / Math.PI);
            // diff is old angle minus new, so subtracting it adds the change: a finger vector
            // going from 0° to 10° gives diff -10 and raises rotation by 10.
            rotation -= diff;
            return true;
        }
    }

    public ImageChangedListener imageChangedListener = null;
    public ImageChangedListener getImageChangeListener() {
        return imageChangedListener;
    }

    public IChangeCoverModeListener coverModeListener = null;

    public OnImageTappedListener imageTappedListener = null;

    public ImageGestureListener gestureListener = null;

    /**
     * Notified with slotName and a normalised meta: onEditBegin when an animation starts,
     * onEditChanged on each non-animation matrix apply, and onRotationChanged during twists.
     */
    public PhotoEditListener photoEditListener;
    public FlipAnimator flipAnimator;

    public void setPhotoEditListener(PhotoEditListener l) {
        photoEditListener = l;
    }

    public void setInitialMaskHelper(CALPhotoEditHelper maskHelper) {
        // Setting null stops here and leaves the current drawable and matrix. Otherwise the
        // original drawable is restored and laid out from the meta, which also sends
        // onEditChanged, and grey is reapplied when the meta says so. originalDrawable comes from
        // setImageBitmap, so the bitmap should be set first.
        ImageMeta imageMeta = null;

        photoEditHelper = maskHelper;

        if (photoEditHelper == null) {
            return;
        }
        imageMeta = photoEditHelper.imageMeta;

        setImageDrawable(originalDrawable);
        Matrix imgMatrix = photoEditHelper.buildMatrix(imageMeta);
        setImageMatrix(imgMatrix);

        if (imageMeta.grayscale == 1) { // 已经编辑过灰度
            BitmapDrawable bmd = (BitmapDrawable)getDrawable();
            bmd = PhotoEditHelperBase.grayBitmap(getResources(), bmd);
            setImageDrawable(bmd);
        }

        filterState = imageMeta.grayscale;
    }

    public void setPhoto(CALPhoto photo) {
        this.photo = photo;
    }

    public CALPhoto getPhoto() {
        return photo;
    }

    public void setPhotoSlot(CALPhotoSlot photoSlot) {
        this.photoSlot = photoSlot;
    }

    public CALPhotoSlot getPhotoSlot() {
        return photoSlot;
    }

    /**
     * 被选中的脸
     */
    public RectF selectedFaceRect = null;

    /**
     * 所有脸的合集
     */
    public RectF totalFaceRect = null;

    /**
     * 每个脸的位置和大小
     */
    public ArrayList faceRects = null;

    /**
     * The list is raw and filled by the helper, so the element type is unchecked here.
     */
    public List<RectF> getFaceRects() {
        return faceRects;
    }

    public RectF getTotalFaceRect() {
        return totalFaceRect;
    }

    public CALPhotoEditHelper getMaskHelper() {
        return photoEditHelper;
    }

    public final void applyMatrix(Matrix m, boolean isAnimation, boolean bclockwise){
        // Face boxes are recomputed on every matrix change so that onDraw draws them for the
        // current layout.
        getFaceRect();
        // Only a final, non-animation apply with the flag false reports the edit; per-frame
        // animation updates stay silent.
        if(!isAnimation && !bclockwise && photoEditListener != null){
            Matrix current = new Matrix(getImageMatrix());
            final Matrix inverse = new Matrix();
            final Matrix diffMatrix = new Matrix(m);
            current.invert(inverse);
            diffMatrix.preConcat(inverse);
            photoEditListener.onEditChanged(slotName, photoEditHelper.normalizeMeta(photoEditHelper.imageMeta));
        }
        super.setImageMatrix(m);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Face boxes are drawn only when the stored ShowFaceRectOption preference (default from
        // the edit helper) is on and the photo uses face info.
        if ((PersistData.instance().prefs.getBoolean("ShowFaceRectOption",
                PhotoEditHelperBase.getDefaultShowFaceRectOption()) == true)
                && photo != null && photo.useFaceInfo) {
            if (faceRects != null && faceRects.size() > 0) {
                // A fill style set by getFaceRect keeps its colour for the per-face boxes; stroke
                // boxes are forced to yellow.
                if (facePaint.getStyle() != Paint.Style.FILL) {
                    facePaint.setColor(Color.YELLOW);
                }
                for (RectF face : (ArrayList<RectF>) faceRects) {
                    canvas.drawRect(face, facePaint);
                }
            }

            if (totalFaceRect != null && totalFaceRect.width() > 0 && totalFaceRect.height() > 0) {
                facePaint.setColor(Color.RED);
                canvas.drawRect(totalFaceRect, facePaint);
            }

            if (selectedFaceRect != null && selectedFaceRect.width() > 0 && selectedFaceRect.height() > 0) {
                // The selected face is always a green outline, and the paint stays in stroke style
                // afterwards.
                facePaint.setStyle(Paint.Style.STROKE);
                facePaint.setColor(Color.GREEN);
                canvas.drawRect(selectedFaceRect, facePaint);
            }
        }
    }

    /**
     * Set by startMatrixAnimation and by createMatrixAnimator's listener, and read by onTouch to
     * ignore gestures while it is true.
     */
    public boolean animating = false;

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A 3D flip built from a Camera. The first half turns 0° to 90°, then the view's matrix is
     * swapped to the flipped target, and the second half turns -90° to 0°, so the mirrored image
     * comes round to face the user.
     */
    public class FlipAnimator extends Animation {

        // Flips
        public boolean flipVertical = false;
        public boolean flipHorizontal = true;

        // Camera
        public Camera camera;

        // Centers
        public float pivotX;
        public float pivotY;

        public boolean halfwayDone;
        public Matrix targetMatrix;

        public FlipAnimator() {
            // Keep the final transformation after the animation ends
            setFillAfter(true);
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            camera = new Camera();
            // Pivot is the centre of the animated view, so the flip turns in place.
            pivotX = width / 2;
            pivotY = height / 2;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            // degrees runs 0 to 180 with progress; from halfway, 180 is subtracted, so t = 0.75
            // gives 135 - 180 = -45.
            double angle = interpolatedTime * Math.PI; // Up to 180 degrees
            float degrees = (float)(180 * angle / Math.PI);
            if (interpolatedTime >= 0.5f) {
                degrees -= 180.f;
                if (!halfwayDone) {
                    setImageMatrix(targetMatrix);
                    halfwayDone = true;
                }
            }
            Matrix m = t.getMatrix();
            camera.save();
            // Pushes the image back along Z by sin(angle) × 150, deepest at the midpoint, so the
            // edge-on moment looks like depth instead of a thin line.
            camera.translate(0, 0, (float)(Math.sin(angle) * 150));
            camera.rotateX(flipVertical ? degrees : 0);
            camera.rotateY(flipHorizontal ? degrees : 0);
            camera.rotateZ(0);
            camera.getMatrix(m);
            camera.restore();
            // Reposition
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }
    }

    /**
     * Listener notified after the image has been edited by a gesture.
     */
    public interface ImageChangedListener {

        /**
         * Image changed.
         */
        void onImageChanged();
    }

    /**
     * Listener for taps on the image; while one is set, double tap does not toggle the zoom.
     */
    public interface OnImageTappedListener {

    }

    /**
     * Called on two-finger release around the quarter-turn and layout changes, begin before and
     * end after.
     */
    public interface IChangeCoverModeListener {
        void onCoverModeBegin();
        void onCoverModeEnd();
    }

    public interface ImageGestureListener {
        /**
         * gestureStarted is true for drag, zoom or rotate mode and false when the mode returns to
         * none.
         */
        void onGestureStateChanged(boolean gestureStarted);
    }

    public interface PhotoEditListener {
        /**
         * onEditBegin gets the meta before an animated change, onEditChanged after a settled
         * apply, and onRotationChanged the live twist in degrees.
         */
        void onEditBegin(String slotName, ImageMeta meta);
        void onEditChanged(String slotName, ImageMeta meta);
        void onRotationChanged(String slotName, float rotation);
    }
}
