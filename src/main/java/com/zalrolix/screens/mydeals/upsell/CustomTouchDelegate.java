/*
 * A TouchDelegate that forwards touches to targetView. It rescales their coordinates from the
 * bounds rectangle to the target's own size, so a small area can drive a larger view. Down and
 * pointer-down start tracking. Move, up and pointer-up are forwarded only while tracking, and
 * cancel is forwarded if tracking and then ends it. A multi-pointer event outside hitRect is moved
 * far outside the target instead of being scaled. None of the public fields is set by the
 * constructor, so targetView, bounds, hitRect and slop must be assigned before touches arrive.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

public class CustomTouchDelegate extends TouchDelegate {
    public View targetView;
    public Rect bounds;
    public Rect hitRect;
    public boolean tracking;
    /**
     * Sets how far the fallback event is pushed: to (-2*slop, -2*slop).
     */
    public int slop;

    public CustomTouchDelegate(Rect rect, View view) {
        super(rect, view);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The local named hitRect holds bounds, the rectangle used for scaling; the hitRect field
        // is used only for the inside test.
        Rect hitRect = this.bounds;
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean dispatchToTarget = false;
        boolean useFallback = false;

        // Any down starts tracking.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.tracking = true;
                dispatchToTarget = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                boolean wasTracking = this.tracking;
                if (wasTracking) {
                    // The fallback applies only outside hitRect with more than one pointer down; a
                    // single pointer outside is still scaled and forwarded.
                    useFallback = !this.hitRect.contains(x, y) && event.getPointerCount() > 1;
                    dispatchToTarget = wasTracking;
                    break;
                }
                break;
            // Cancel reaches the target only if a gesture was being tracked, and always stops
            // tracking.
            case MotionEvent.ACTION_CANCEL:
                dispatchToTarget = this.tracking;
                this.tracking = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.tracking = true;
                dispatchToTarget = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                boolean wasTracking2 = this.tracking;
                if (wasTracking2) {
                    useFallback = !this.hitRect.contains(x, y) && event.getPointerCount() > 1;
                    dispatchToTarget = wasTracking2;
                    break;
                }
                break;
        }

        if (dispatchToTarget) {
            View targetView = this.targetView;
            if (useFallback) {
                int i = this.slop;
                // With slop 8, the event moves to (-16, -16), outside the target, so the target
                // sees the touch leave it. The original event is moved and dispatched without a
                // copy.
                event.setLocation(-(i + i), -(i + i));
                return targetView.dispatchTouchEvent(event);
            }
            // For a 300x200 target and 150x100 bounds, both scales are 2, so (30, 40) becomes (60,
            // 80). Coordinates are only multiplied. A zero-width or zero-height bounds gives an
            // infinite scale.
            float xScale = (targetView.getWidth() * 1.0f) / hitRect.width();
            float yScale = (targetView.getHeight() * 1.0f) / hitRect.height();
            MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[event.getPointerCount()];
            MotionEvent.PointerCoords[] pointerCoordsArray = new MotionEvent.PointerCoords[event.getPointerCount()];
            for (int i = 0; i < event.getPointerCount(); i++) {
                MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
                event.getPointerProperties(i, pp);
                MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
                event.getPointerCoords(i, pc);
                pc.x *= xScale;
                pc.y *= yScale;
                pointerProperties[i] = pp;
                pointerCoordsArray[i] = pc;
            }
            // Built with fresh timestamps but the original action and pointer data, so pointer
            // indices in the action stay valid. It is recycled after dispatch because obtain takes
            // it from the event pool.
            MotionEvent scaledEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), event.getAction(), event.getPointerCount(), pointerProperties, pointerCoordsArray, event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
            boolean handled = targetView.dispatchTouchEvent(scaledEvent);
            scaledEvent.recycle();
            return handled;
        }
        // Untracked move, up and pointer-up events, and unlisted actions, are not consumed.
        return false;
    }
}
