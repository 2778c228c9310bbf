/*
 * Shared state for two-finger detectors. updateStateByEvent copies the incoming event, reads both
 * events' pressures and stores the vector from finger 0 to finger 1 for the reference event
 * (currEvent) and for the incoming one, which subclasses then compare. isEdgeTouch tests both
 * fingers' raw screen positions against a band one scaled edge slop wide along each screen edge.
 * getRawX and getRawY estimate a pointer's screen coordinate from the first pointer's raw-to-local
 * offset.
 */
package com.zalrolix.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

/**
 * TwoFingerGestureDetector
 */
public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    /**
     * Width in pixels of the band along each screen edge that counts as an edge touch, scaled for
     * the display by ViewConfiguration.
     */
    public final float edgeSlop;
    public float prevFingerDiffX;
    public float prevFingerDiffY;
    public float currFingerDiffX;
    public float currFingerDiffY;
    /**
     * Right limit last computed by isEdgeTouch: the screen width minus edgeSlop.
     */
    public float maxX;
    public TwoFingerGestureDetector(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }

    public static float getRawX(MotionEvent event, int pointerIndex) {
        // The first pointer's raw-minus-local offset is applied to the requested pointer: raw 300
        // and local 100 give an offset of 200, so a local x of 150 maps to 350. An index past the
        // pointer count returns 0.
        float offset = event.getRawX() - event.getX();
        if (pointerIndex < event.getPointerCount())
            return event.getX(pointerIndex) + offset;
        return 0f;
    }

    public static float getRawY(MotionEvent event, int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        if (pointerIndex < event.getPointerCount())
            return event.getY(pointerIndex) + offset;
        return 0f;
    }

    public final boolean isEdgeTouch(final MotionEvent event) {
        final float minX = edgeSlop;
        maxX = DeviceUtil.getScreenWidth(context) - edgeSlop;
        final float minY = edgeSlop;
        final float maxY = DeviceUtil.getScreenHeight(context) - edgeSlop;

        // Make sure a finger is on the edge of screen or not.
        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        final float x1 = getRawX(event, 1);
        final float y1 = getRawY(event, 1);

        final boolean p0sloppy = x0 < minX || y0 < minY || x0 > maxX || y0 > maxY;
        final boolean p1sloppy = x1 < minX || y1 < minY || x1 > maxX || y1 > maxY;

        // True when either finger or both lie in the band. With a single pointer, pointer 1 reads
        // as (0,0), which is below minX whenever edgeSlop is positive, so such events count as
        // edge touches.
        return (p0sloppy && p1sloppy) || (p0sloppy && !p1sloppy) || (!p0sloppy && p1sloppy);
    }

    public final void updateStateByEvent(MotionEvent curr) {

        // The reference event must be non-null here; callers store currEvent before the first
        // call.
        final MotionEvent prev = currEvent;
        // Store current event
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        // prevEvent ends up holding a copy of the incoming event, not of the reference used below;
        // the older copy is recycled first.
        prevEvent = MotionEvent.obtain(curr);
        long timeDelta = curr.getEventTime() - prev.getEventTime();
        // getActionIndex gives the pointer that the action refers to; for a move it is 0.
        pressure = curr.getPressure(curr.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());

        {
            final MotionEvent prevEvent = prev;
            // Both events need at least two pointers. Otherwise getX(1) throws
            // IllegalArgumentException, which the base class's onTouchEvent catches and logs.
            final float px0 = prevEvent.getX(0);
            final float py0 = prevEvent.getY(0);
            final float px1 = prevEvent.getX(1);
            final float py1 = prevEvent.getY(1);
            // Vector from finger 0 to finger 1 in view coordinates: fingers at (100,200) and
            // (300,200) give (200,0).
            prevFingerDiffX = px1 - px0;
            prevFingerDiffY = py1 - py0;
        }
        {
            final float cx0 = curr.getX(0);
            final float cy0 = curr.getY(0);
            final float cx1 = curr.getX(1);
            final float cy1 = curr.getY(1);
            currFingerDiffX = cx1 - cx0;
            currFingerDiffY = cy1 - cy0;
        }
    }
}
