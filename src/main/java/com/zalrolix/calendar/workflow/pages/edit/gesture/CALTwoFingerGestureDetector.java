package com.zalrolix.calendar.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public abstract class CALTwoFingerGestureDetector extends CALBaseGestureDetector {

    public final float edgeSlop;
    public float maxX;
    public float deltaX, deltaY;
    public float newDeltaX, newDeltaY;

    public CALTwoFingerGestureDetector(final Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Approximates the raw X of a pointer by adding the event's raw offset to its local X.
     */
    public static float getRawX(final MotionEvent event, final int pointerIndex) {
        // The raw-minus-local offset of the first pointer is applied to the requested pointer.
        // Example: raw 500 and local 100 give an offset of 400, so pointer 1 at local 250 maps to
        // 650. An out-of-range index gives 0.
        float offset = event.getRawX() - event.getX();
        if (pointerIndex < event.getPointerCount()) {
            return event.getX(pointerIndex) + offset;
        }
        return 0;
    }

    /**
     * Approximates the raw Y of a pointer by adding the event's raw offset to its local Y.
     */
    public static float getRawY(final MotionEvent event, final int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        if (pointerIndex < event.getPointerCount()) {
            return event.getY(pointerIndex) + offset;
        }
        return 0;
    }

    /**
     * Returns <code>true</code> if the first or the second pointer lies within the edge slop
     * of the screen bounds, <code>false</code> if both are inside.
     */
    public final boolean isOnScreen(final MotionEvent event) {
        // Each call stores maxX on the instance as a side effect.
        final float width = DeviceUtil.getScreenWidth(this.context);
        final float height = DeviceUtil.getScreenHeight(this.context);
        maxX = width - edgeSlop;
        final float maxY = height - edgeSlop;

        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        final float x1 = getRawX(event, 1);
        final float y1 = getRawY(event, 1);

        boolean pointerOnScreen = true;
        if (x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY) {
            pointerOnScreen = false;
        }
        if (x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY) {
            pointerOnScreen = false;
        }

        // True when either pointer lies within the edge slop of any screen side. A missing second
        // pointer reads as 0, so with a positive slop it counts as near the edge.
        if (!pointerOnScreen) {
            return true;
        }
        return false;
    }

    /**
     * prevEvent must already be set by the caller. currEvent is replaced with a copy, and the old
     * copy is recycled.
     */
    public final void updateFingerState(final MotionEvent event) {

        final MotionEvent prev = prevEvent;

        // Cache the current event
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        currEvent = MotionEvent.obtain(event);

        event.getEventTime();
        prev.getEventTime();

        // 计算压强
        prevPressure = prev.getPressure(prev.getActionIndex());
        currPressure = event.getPressure(event.getActionIndex());

        // Calculate point delta
        deltaX = prev.getX(1) - prev.getX(0);
        deltaY = prev.getY(1) - prev.getY(0);
        newDeltaX = event.getX(1) - event.getX(0);
        newDeltaY = event.getY(1) - event.getY(0);

    }

}
