/*
 * Holds the state shared by the gesture detectors: the context, an in-progress flag, and the
 * previous and current events with their pressures, all filled in by subclasses.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    public final Context context;
    public boolean inProgress;
    public MotionEvent prevEvent;
    public MotionEvent currEvent;
    public float currPressure;
    public float prevPressure;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }
}
