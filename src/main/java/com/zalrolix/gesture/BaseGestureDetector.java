/*
 * Base for touch gesture detectors: onTouchEvent masks the action code and sends each event to the
 * subclass's start handler until the subclass sets inProgress, then to its in-progress handler. An
 * IllegalArgumentException thrown during handling is logged and that event is dropped.
 */
package com.zalrolix.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public abstract class BaseGestureDetector {
    public final Context context;
    /**
     * Set and cleared only by subclasses; it decides which handler onTouchEvent calls.
     */
    public boolean inProgress;
    public MotionEvent prevEvent;
    public MotionEvent currEvent;
    public float pressure;
    public float prevPressure;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public abstract void handleStartEvent(MotionEvent event, int actionCode);

    public abstract void handleInProgressEvent(MotionEvent event, int actionCode);

    public final void onTouchEvent(MotionEvent event) {
        try{

            // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any pointer.
            final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

            if (!this.inProgress) {
                this.handleStartEvent(event, actionCode);
            } else {
                this.handleInProgressEvent(event, actionCode);
            }
        } catch (IllegalArgumentException exception){
            LoggerUtil.logException("exception:", exception);
        }
    }
}
