/*
 * Forwards each touch on a view to a GestureDetector, with classId deciding what onTouch reports
 * back to the framework.
 */
package com.zalrolix.ucd.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final int classId;
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector, int classId) {
        this.classId = classId;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.classId) {
            case 0:
                return this.gestureDetector.onTouchEvent(motionEvent);
            case 1:
                return this.gestureDetector.onTouchEvent(motionEvent);
            // Any classId other than 0 or 1 consumes the event whatever the detector decided, so
            // the view keeps receiving the rest of the gesture after ACTION_DOWN.
            default:
                this.gestureDetector.onTouchEvent(motionEvent);
                return true;
        }
    }
}
