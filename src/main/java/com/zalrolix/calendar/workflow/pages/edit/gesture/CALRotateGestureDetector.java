package com.zalrolix.calendar.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports two-finger moves to its listener, but only while the finger pressure has not dropped
 * below the threshold ratio.
 */
public class CALRotateGestureDetector extends CALTwoFingerGestureDetector {

    /**
     * OnRotateGestureListener的实现接口
     */
    public final OnRotateGestureListener listener;
    /**
     * 该控件是否被旋转
     */
    public boolean rotating;
    /** A second finger put down at the screen's edge holds the gesture back until it moves in. */
    public boolean startPending;

    /**
     * Minimum ratio between the current and the previous pressure for a move event to be
     * reported to the listener.
     */
    private static final float PRESSURE_THRESHOLD = 0.67f;

    public CALRotateGestureDetector(final Context context, final OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    public final void handleTouchEvent(final MotionEvent event, final int action) {
        OnRotateGestureListener listener = this.listener;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 第一个手指已经触碰屏幕
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updateFingerState(event);
                resetState();
                break;
            case MotionEvent.ACTION_UP:
                // 两个手指已经离开屏幕
                break;
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动中
                updateFingerState(event);
                // Example: a current pressure of 0.6 over a previous 0.8 gives 0.75, which is
                // reported; 0.5 over 0.8 gives 0.625, which is skipped.
                final float pressure = currPressure / prevPressure;
                if (pressure > PRESSURE_THRESHOLD) {
                    listener.onRotate(this);
                    // 记录历史记录
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    /**
     * Both cached events are nulled after recycling, so a second reset never recycles the same
     * event twice.
     */
    public final boolean isStartPending(final MotionEvent event) {
        return isOnScreen(event);
    }

    public final void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
        rotating = false;
    }

    public interface OnRotateGestureListener {

        boolean onRotate(CALRotateGestureDetector detector);
    }

    /**
     * A convenience implementation of {@link OnRotateGestureListener} whose
     * {@link OnRotateGestureListener#onRotate(CALRotateGestureDetector)} does nothing and returns
     * <code>false</code>.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {

        @Override
        public boolean onRotate(final CALRotateGestureDetector detector) {
            return false;
        }
    }

}
