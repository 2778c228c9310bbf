/*
 * Detects a two-finger rotation and reports it to a listener. A second finger going down starts
 * tracking, and the gesture goes into progress only once neither finger lies in the screen-edge
 * band. While in progress, each move updates the finger-vector state and calls onRotate; a true
 * result makes that move the new reference event. Lifting a finger or cancelling recycles the
 * stored events and returns to the start phase, and getAngle turns the stored vectors into
 * degrees.
 */
package com.zalrolix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * RotateGestureDetector
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {
    public final SimpleOnRotateGestureListener listener;

    /**
     * True while the last start-phase check found a finger in the edge band; moves keep rechecking
     * until it clears.
     */
    public boolean isSloppy;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public final void handleInProgressEvent(MotionEvent event, int actionCode) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP: {
                // Takes a last state update from the pointer-up event, then reset recycles both
                // stored events and leaves the in-progress phase.
                this.updateStateByEvent(event);
                this.reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.reset();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.updateStateByEvent(event);
                // Ratio of the incoming event's pressure to the reference event's, each read at
                // its action index; 0.6 against 0.9 gives about 0.667, which is not above 0.67, so
                // that move is not reported. A zero reference pressure gives infinity (reported)
                // unless both are zero, which gives NaN (not reported).
                float scaleFactor = pressure / prevPressure;
                if (scaleFactor > 0.67f) {
                    boolean updatePrevious = this.listener.onRotate(this);
                    if (updatePrevious) {
                        // The old reference copy is recycled before a fresh copy of the caller's
                        // event replaces it, so only one copy is held at a time.
                        this.currEvent.recycle();
                        this.currEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void handleStartEvent(MotionEvent event, int actionCode) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // reset recycles any events left from an earlier gesture, and currEvent must be
                // set before updateStateByEvent, which reads it as the reference.
                reset();
                currEvent = MotionEvent.obtain(event);
                updateStateByEvent(event);
                isSloppy = isEdgeTouch(event);
                // The gesture starts only once no finger is on the screen edge
                if (!isSloppy) {
                    this.inProgress = true;
                }

                break;
            }
            // A move while still sloppy rechecks the edge band; once both fingers are clear, the
            // gesture enters progress without a new pointer-down and keeps the pointer-down event
            // as its reference.
            case MotionEvent.ACTION_MOVE: {
                if (isSloppy) {
                    isSloppy = isEdgeTouch(event);
                    if (!isSloppy) {
                        this.inProgress = true;
                    }
                }
                break;
            }
        }
    }

    public final float getAngle() {
        // Reference vector angle minus current vector angle, in degrees: a reference of (1,0) and
        // a current of (0,1) give 0 − π/2, so −90. The result is not wrapped, so 170° against
        // −170° gives 340.
        double diffAngle = Math.atan2(prevFingerDiffY, prevFingerDiffX) - Math.atan2(currFingerDiffY, currFingerDiffX);
        return (float) (diffAngle * 180 / Math.PI);
    }

    public final void reset() {
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        isSloppy = false;
        inProgress = false;
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * Default listener that never accepts a move, so currEvent stays at the pointer-down event and
     * every angle is measured from there.
     */
    public static class SimpleOnRotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
