/*
 * Reports rotation while two fingers move. The host starts the gesture and then feeds events here.
 * On each move, TwoFingerGestureDetector refreshes the previous and current pointer vectors, and
 * the listener decides whether to consume the change. If the listener returns true, the current
 * event becomes the new baseline. If it returns false, the baseline stays put and the change keeps
 * accumulating from it. A pointer-up or cancel event releases both stored events and clears the
 * flags.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    public final OnRotateGestureListener listener;

    public boolean pendingRotation;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The host view handles the start of a gesture itself; once inProgress is set, its events come
     * here with the pointer index bits masked off.
     */
    public final void onTouchEvent(MotionEvent event) {
        handleInProgressEvent(event, event.getAction() & MotionEvent.ACTION_MASK);
    }

    public final void handleInProgressEvent(MotionEvent event, int actionCode) {
        RotateGestureDetector.OnRotateGestureListener listener = this.listener;
        // Other action codes, such as ACTION_DOWN (0) or ACTION_POINTER_DOWN (5), do nothing here.
        switch (actionCode) {
            // 6 is ACTION_POINTER_UP. Lifting either finger ends the gesture, so the state is
            // refreshed once and then reset.
            case 6:
                updateStateByEvent(event);
                resetState();
                return;
            // 2 is ACTION_MOVE.
            case 2:
                updateStateByEvent(event);
                // Only report when the pressure has not dropped sharply since the previous event
                float pressureRatio = currPressure / prevPressure;
                // Example: with a previous pressure of 0.9, a current 0.6 gives about 0.667 and is
                // skipped, while 0.7 gives about 0.78 and is reported. If prevPressure is 0, a
                // positive current gives Infinity, which passes, and 0/0 gives NaN, which fails.
                if (pressureRatio > 0.67f) {
                    if (listener.onRotate(this)) {
                        // The old baseline is recycled before it is replaced. obtain makes a copy,
                        // because the caller's event object is not ours to keep.
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                return;
            // 3 is ACTION_CANCEL. The state is reset without reading the event.
            case 3:
                resetState();
                return;
        }
    }

    /**
     * The null checks let this run even when no events are stored. Afterwards prevEvent is null,
     * so the host must set a new one before updateStateByEvent runs again.
     */
    public final void resetState() {
        MotionEvent prev = prevEvent;
        if (prev != null) {
            prev.recycle();
            prevEvent = null;
        }
        MotionEvent curr = currEvent;
        if (curr != null) {
            curr.recycle();
            currEvent = null;
        }
        inProgress = false;
        pendingRotation = false;
    }

    /**
     * A default listener that never consumes. With it, the baseline stays at the gesture start,
     * and subclasses override only onRotate.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }
}
