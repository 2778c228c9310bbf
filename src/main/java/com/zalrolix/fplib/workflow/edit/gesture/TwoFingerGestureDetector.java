/*
 * Adds two-pointer geometry to BaseGestureDetector. updateStateByEvent stores a copy of the new
 * event, reads both pressures, and computes the vector from pointer 0 to pointer 1 for the stored
 * previous event and for the new one. Subclasses compare these to measure change. isOutsideScreen
 * checks whether either pointer's raw position lies within the system edge slop of the screen
 * border. Callers must set prevEvent before updateStateByEvent, and both events need at least two
 * pointers, or getX(1) fails.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    /**
     * getScaledEdgeSlop gives this distance in pixels already scaled for screen density.
     */
    public final float edgeSlop;

    /**
     * Written only by isOutsideScreen; holds the screen width minus the edge slop.
     */
    public float maxX;

    public float prevVectorX;

    public float prevVectorY;

    public float currVectorX;

    public float currVectorY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        edgeSlop = (float) configuration.getScaledEdgeSlop();
    }

    // Whether either of the first two pointers lies within the edge slop of the screen
    public final boolean isOutsideScreen(MotionEvent event) {
        Context context = this.context;
        context.getResources().getDisplayMetrics();
        float screenWidth = DeviceUtil.getScreenWidth(context);
        float screenHeight = (float) DeviceUtil.getScreenHeight(context);
        float edgeSlop = this.edgeSlop;
        // Example: on a screen 1080 pixels wide with a 36-pixel slop, an x below 36 or above 1044
        // counts as at an edge.
        float maxCoordX = screenWidth - edgeSlop;
        this.maxX = maxCoordX;
        float maxCoordY = screenHeight - edgeSlop;
        float rawX0 = event.getRawX();
        float rawY0 = event.getRawY();
        // If the event has only one pointer, x1 and y1 come back as 0. With a positive slop, 0
        // counts as left and top, so the method returns true.
        float x1 = getRawX(event, 1);
        float y1 = getRawY(event, 1);
        boolean firstLeft = rawX0 < edgeSlop;
        boolean firstTop = rawY0 < edgeSlop;
        boolean firstRight = rawX0 > maxCoordX;
        boolean firstBottom = rawY0 > maxCoordY;
        boolean secondLeft = x1 < edgeSlop;
        boolean secondTop = y1 < edgeSlop;
        boolean secondRight = x1 > maxCoordX;
        boolean secondBottom = y1 > maxCoordY;
        int firstOutside;
        if (firstLeft) {
            firstOutside = 1;
        } else if (firstTop) {
            firstOutside = 1;
        } else if (firstRight) {
            firstOutside = 1;
        } else if (firstBottom) {
            firstOutside = 1;
        } else {
            firstOutside = 0;
        }
        int secondOutside;
        if (secondLeft) {
            secondOutside = 1;
        } else if (secondTop) {
            secondOutside = 1;
        } else if (secondRight) {
            secondOutside = 1;
        } else if (secondBottom) {
            secondOutside = 1;
        } else {
            secondOutside = 0;
        }
        // The expression reduces to firstOutside or secondOutside. It is true as soon as either
        // pointer is near any edge.
        return (firstOutside != 0 && secondOutside != 0) || firstOutside != 0 || secondOutside != 0;
    }

    public final void updateStateByEvent(MotionEvent event) {
        MotionEvent prev = prevEvent;
        MotionEvent curr = currEvent;
        if (curr != null) {
            // The previous copy is recycled before a new one is obtained, so only one current copy
            // is held at a time.
            curr.recycle();
            currEvent = null;
        }
        currEvent = MotionEvent.obtain(event);
        event.getEventTime();
        prev.getEventTime();
        int actionIndex = event.getActionIndex();
        // For move events the action index is 0, so this reads the first pointer's pressure in
        // both events.
        currPressure = event.getPressure(actionIndex);
        actionIndex = prev.getActionIndex();
        prevPressure = prev.getPressure(actionIndex);
        // prevEvent is read again but is not changed here. Moving the baseline is left to the
        // subclass.
        prev = prevEvent;
        // Vector between the first two pointers of the previous event
        float x0 = prev.getX(0);
        float y0 = prev.getY(0);
        float x1 = prev.getX(1);
        float y1 = prev.getY(1);
        // Example: pointers at (100, 200) and (300, 250) give a vector of (200, 50).
        float value = x1 - x0;
        prevVectorX = value;
        value = y1 - y0;
        prevVectorY = value;
        // Vector between the first two pointers of the current event
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        value = x1 - x0;
        currVectorX = value;
        value = y1 - y0;
        currVectorY = value;
    }

    /**
     * MotionEvent gives a raw coordinate here only for pointer 0. Its offset between raw and
     * view-local position is added to the requested pointer's local x. Example: raw 500 and local
     * 400 give an offset of 100, so a pointer at local 250 maps to 350. An index past the pointer
     * count returns 0.
     */
    public static float getRawX(MotionEvent event, int pointerIndex) {
        float offset = event.getRawX() - event.getX();
        if (pointerIndex < event.getPointerCount()) {
            return offset + event.getX(pointerIndex);
        }
        return 0.0f;
    }

    /**
     * The same mapping as getRawX, on the vertical axis.
     */
    public static float getRawY(MotionEvent event, int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        if (pointerIndex < event.getPointerCount()) {
            return offset + event.getY(pointerIndex);
        }
        return 0.0f;
    }
}
