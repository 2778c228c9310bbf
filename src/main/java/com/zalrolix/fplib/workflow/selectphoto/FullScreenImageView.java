/*
 * An ImageTouchView for full-screen viewing that replaces the inherited touch handling with its
 * own listener: one finger drags to pan, two fingers pinch to zoom, and a double tap switches
 * between the initial scale and twice that scale. Every change goes through maskHelper, its
 * current-state matrix is copied into matrix, and matrix is put on the view at the end of each
 * handled event. Double-tap detection keeps _firstDownTime and _previousDown across events. On
 * release the view animates to the helper's matrix after updatePosition if it differs from the
 * displayed one.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;

public class FullScreenImageView extends ImageTouchView {

    /**
     * The scale that a double tap returns to; a double tap made at this scale zooms to twice it.
     */
    private float               _initscale = 1.0f;
    /**
     * Zero means no first tap is pending; otherwise it holds the time of the first tap in
     * milliseconds.
     */
    private long                _firstDownTime = 0;

    public FullScreenImageView(Context context) {
        // Unlike the other two constructors, this one does not call load.
        super(context);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        load(context);
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context);
    }
    
    private void load(Context context)
    {
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void  addTouchSupport ()
    {
        // Replaces any touch listener set up by the superclass with the full-screen gesture
        // handling below.
        this.setOnTouchListener((OnTouchListener) new FullScreenMulitPointTouchListener());
        setParentForceInterceptTouchEvent(true);
    }
    
    public class FullScreenMulitPointTouchListener extends MulitPointTouchListener {

        private PointF _previousDown = null;

        @SuppressLint({"NewApi", "FloatMath", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While there is no helper or an animation is running, events are consumed without
            // changing the matrix, so those gestures are dropped.
            if (maskHelper == null || inMovingAnimation) {
                return true;
            }

            FullScreenImageView view = (FullScreenImageView)v;

            int action = event.getAction() & MotionEvent.ACTION_MASK;
            float newDist;
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Zoom mode starts only if the two fingers are more than 10 px apart;
                    // otherwise the earlier mode stays.
                    lastDist = spacing(event);
                    if (lastDist > 10f) {
                        setMidPoint(midPoint, event);
                        setMode(2); // zoom
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Every new touch starts from the helper's current matrix, so later pans and
                    // zooms build on the state shown.
                    matrix.set(maskHelper.getMatrix(maskHelper.currentState));
                    lastPoint.set(event.getX(), event.getY());

                    if (_firstDownTime == 0) {
                        _firstDownTime = System.currentTimeMillis();
                        // _previousDown holds its own copy of the first touch point.
                        _previousDown = new PointF(event.getX(), event.getY());
                        lastPoint.set(event.getX(), event.getY());
                        setMode(1); // drag
                    }
                    else {

                        // a second tap within a second toggles between the initial and double zoom
                        if ((System.currentTimeMillis() - _firstDownTime) < 1000) {

                            // lastPoint was just set to this new touch-down point, so this is the
                            // distance between the first and second taps. For example, taps at
                            // (100,100) and (110,120) give sqrt(100+400) ≈ 22.4, which is under
                            // 30, so the zoom toggles.
                            float diffx = _previousDown.x - lastPoint.x;
                            float diffy = _previousDown.y - lastPoint.y;

                            float distance = (float)Math.sqrt( diffx * diffx + diffy * diffy );
                            if (distance < 30.0f) {
                                float[] values = new float[9];
                                maskHelper.getMatrix(maskHelper.currentState).getValues(values);
                                // The x scale of the matrix is taken as the current zoom, and zoom
                                // takes a relative factor. At 1.5 with an initial scale of 1.0 it
                                // zooms by 1/1.5 ≈ 0.667, back to 1.0. At 1.0 it zooms by 2.0.
                                float zoomfactor = values[Matrix.MSCALE_X];
                                if (Math.abs(zoomfactor - _initscale) > 0.0001) {
                                    maskHelper.zoom(new PointF(event.getX(), event.getY()), _initscale / zoomfactor);
                                    matrix = maskHelper.getMatrix(maskHelper.currentState);
                                }
                                else {
                                    maskHelper.zoom(new PointF(event.getX(), event.getY()), (_initscale*2.0f) / zoomfactor);
                                    matrix = maskHelper.getMatrix(maskHelper.currentState);
                                }

                                Log.d("test", "zoom factor:"+ (zoomfactor - _initscale));
                            }
                            // Whether or not the zoom toggled, the pending tap is cleared, so the
                            // next touch starts a new pair. The mode is not set here, and with
                            // _previousDown null, moves after this tap do not pan.
                            _firstDownTime = 0;
                            _previousDown = null;
                            Log.d("test", "ACTION_DOWN less then second");
                        }
                        else {
                            // When the second tap is too late, the time is cleared rather than
                            // restarted, so this touch does not begin a new pair; the next touch
                            // does. The mode still ends as drag.
                            _firstDownTime = 0;
                            _previousDown = new PointF(event.getX(), event.getY());
                            setMode(0); // none
                            lastPoint.set(event.getX(), event.getY());
                            setMode(1); // drag
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // updatePosition adjusts the helper's state first. An animation starts only
                    // when the resulting matrix differs from the one on the view.
                    setMode(0); // none
                    Matrix m = view.getImageMatrix();
                    maskHelper.updatePosition();
                    Matrix newm = maskHelper.getMatrix(maskHelper.currentState);
                    if (!newm.equals(m)) {
                        animateTo(newm,true,-1);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of a pinch ends zoom mode. The remaining finger does not
                    // pan until a new touch-down.
                    setMode(0); // none
                    if (listener != null) {
                        listener.imageChanged(v);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Panning needs the touch-down point in _previousDown; while it is null,
                        // drag moves do nothing.
                        if (_previousDown != null) {
                            // Moves within 2 px of the touch-down point on both axes count as a
                            // tap and do not pan. Otherwise the image moves by the change since
                            // lastPoint, which is then updated.
                            boolean clickX = (Math.abs(event.getX() - _previousDown.x) <= 2);
                            boolean clickY = (Math.abs(event.getY() - _previousDown.y) <= 2);
                            if (!clickX || !clickY){
                                maskHelper.translate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                                matrix = maskHelper.getMatrix(maskHelper.currentState);
                                lastPoint = new PointF(event.getX(), event.getY());
                            }
                        }
                    }
                    else if (mode == 2) {
                        newDist = spacing(event);
                        if (newDist > 10f) {

                            // The scale is relative to the previous spacing. For example, 200 px
                            // growing to 220 px gives 1.1, and updating lastDist keeps later
                            // factors incremental.
                            float scale = newDist / lastDist;

                            maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
                            matrix = maskHelper.getMatrix(maskHelper.currentState);

                            lastDist = newDist;
                        }

                        // Any pinch move cancels a pending double tap.
                        _firstDownTime = 0;
                        _previousDown = null;
                    }
                    break;
            }

            // The matrix is put on the view after every handled event, even when it did not
            // change.
            view.setImageMatrix(matrix);
            return true; // indicate event was handled
        }

    }
}
