/*
 * Full-screen image view whose touch listener pans, pinch-zooms, and on a double tap toggles the
 * zoom between baseScale and twice baseScale. Each gesture changes photoEditHelper, rebuilds
 * savedMatrix from the helper's image meta, and applies that matrix to the view after every event.
 * When the last finger lifts, the helper fits the image to its frame, and the view animates to the
 * fitted matrix if it differs from the current one. Touch mode 1 is used here for dragging and 2
 * for pinching.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class FullScreenImageView extends ImageTouchView {

    /**
     * Scale treated as unzoomed; double tap compares MSCALE_X with it.
     */
    public final float baseScale;

    public final FullScreenMulitPointTouchListener fullScreenTouchListener;

    public FullScreenImageView(Context Context, AttributeSet AttributeSet) {

        super(Context, AttributeSet);
        baseScale = 1.0f;
        fullScreenTouchListener = new FullScreenMulitPointTouchListener();
        setBackgroundColor(Color.TRANSPARENT);
    }

    public FullScreenImageView(Context Context, AttributeSet AttributeSet, int defStyle) {

        super(Context, AttributeSet, defStyle);
        baseScale = 1.0f;
        fullScreenTouchListener = new FullScreenMulitPointTouchListener();
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Zero means no first tap is pending; otherwise it holds the time of the first press of a
     * possible double tap.
     */
    public long lastTapTime = 0;

    public class FullScreenMulitPointTouchListener extends ImageTouchView.MulitPointTouchListener {

        /**
         * Where the pending first tap landed; null when none is pending.
         */
        public PointF firstTapPoint = null;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Events are consumed but ignored while there is no helper or an animation runs.
            if (photoEditHelper == null) {
                return true;
            }
            if (animating)
                return true;

            final FullScreenImageView view = (FullScreenImageView) v;

            int actionMode = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (actionMode) {
                case MotionEvent.ACTION_DOWN: {
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.q(event,
                            new StringBuilder("ImageTouchView - onTouch--->>>ACTION_DOWN count = "), "FullScreenImageView");

                    savedMatrix.set(photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()));
                    lastPoint.set(event.getX(), event.getY());

                    // First press: records its time and point so the next press can be tested as a
                    // double tap.
                    if (lastTapTime == 0) {
                        lastTapTime = System.currentTimeMillis();
                        if (firstTapPoint == null) {
                            firstTapPoint = new PointF(lastPoint.x, lastPoint.y);
                        }
                    } else {
                        // A second press within 1000 ms and 30 px of the first counts as a double
                        // tap; e.g. (100,100) then (110,120) is about 22.4 px apart.
                        if (System.currentTimeMillis() - lastTapTime < 1000) {
                            float distance = (float) Math.sqrt((firstTapPoint.x - lastPoint.x) * (firstTapPoint.x - lastPoint.x) + (firstTapPoint.y - lastPoint.y)
                                    * (firstTapPoint.y - lastPoint.y));
                            if (distance < 30) { // double tap within 30 pixels

                                float[] values = new float[9];
                                photoEditHelper.buildMatrix(photoEditHelper.getImageMeta()).getValues(values);
                                float scaleX = values[Matrix.MSCALE_X];
                                // The factor baseScale/scaleX is the ratio from the current scale
                                // back to base, e.g. 1.0/2.5 = 0.4; at base scale,
                                // 2*baseScale/scaleX gives 2.
                                if (Math.abs(scaleX - baseScale) > 0.0001) {
                                    photoEditHelper.zoomAroundPoint(new PointF(event.getX(), event.getY()), baseScale / scaleX);
                                    savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
                                } else {

                                    photoEditHelper.zoomAroundPoint(new PointF(event.getX(), event.getY()), 2 * baseScale / scaleX);
                                    savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
                                }
                                Log.d("test", "zoom factor:" + (scaleX - baseScale));
                            }
                            // The break skips setTouchMode(1), so the second press of a double tap
                            // does not start a drag.
                            lastTapTime = 0;
                            firstTapPoint = null;
                            Log.d("test", "ACTION_DOWN less then second");
                            break;
                        } else {
                            // Too slow: the pending tap is dropped, and this press does not become
                            // a new first tap.
                            lastTapTime = 0;
                            firstTapPoint = null;
                            setTouchMode(0);
                        }
                    }

                    lastPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() == 1) {
                        setTouchMode(1);
                    }

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A pinch starts only when the fingers are more than 10 px apart; midPoint
                    // becomes the zoom center.
                    oldSpacing = spacing(event);
                    if (oldSpacing > 10f) {
                        if (event.getPointerCount() < 2) {
                            midPoint.set(event.getX(0) / 2, event.getY(0) / 2);
                        }
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

                        setTouchMode(2);
                    }

                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Lifting one finger of a pinch stops zooming without starting a drag with the
                    // remaining finger.
                    setTouchMode(0);
                    ImageTouchView.ImageChangedListener listener = imageChangedListener;
                    if (listener != null) {
                        listener.imageChanged(v);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    setTouchMode(0);

                    Matrix oldMatrix = view.getImageMatrix();
                    // The helper snaps the image back into its frame, and the change is animated
                    // rather than jumped to.
                    photoEditHelper.fitImageToFrame();
                    Matrix newMatrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
                    if (!newMatrix.equals(oldMatrix)) {
                        animateToMatrix(newMatrix, true);
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (touchMode == 1) {

                        // A drag pans only after moving more than 2 px from the first tap point on
                        // an axis, and needs firstTapPoint to be set.
                        if (firstTapPoint != null
                                && !(Math.abs(event.getX() - firstTapPoint.x) <= 2 && Math.abs(event.getY() - firstTapPoint.y) <= 2)) {
                            photoEditHelper.translateBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
                            // lastPoint moves with the finger, so each translateBy gets only the
                            // delta since the previous move.
                            lastPoint = new PointF(event.getX(), event.getY());
                        }
                    } else if (touchMode == 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // Scale is incremental, e.g. spacing growing from 100 to 200 zooms by
                            // 2; oldSpacing is updated so the next move is relative.
                            float scale = newDist / oldSpacing;

                            // this method can do the scale work
                            photoEditHelper.zoomAroundPoint(new PointF(midPoint.x, midPoint.y), scale);
                            savedMatrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
                            oldSpacing = newDist;
                        }
                        // Pinching cancels any pending double tap.
                        lastTapTime = 0;
                        firstTapPoint = null;
                    }

                    break;
                }
            }

            if (firstTapPoint != lastPoint) {
                view.setImageMatrix(savedMatrix);
            }

            return true;
        }
    }

    @Override
    public final void addTouchSupport() {

        // Replaces the inherited touch listener with this view's full-screen listener.
        touchListener = fullScreenTouchListener;
        setOnTouchListener(touchListener);

        setParentForceInterceptTouchEvent(true);
    }

}
