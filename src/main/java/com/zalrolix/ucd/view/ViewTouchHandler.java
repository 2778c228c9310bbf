/*
 * Touch listener with two modes. Kind 0 feeds every event to a GestureDetector target. Any other
 * kind treats the target as a UCDEditTextView and controls interception by its svSelfEdit scroll
 * view.
 */
package com.zalrolix.ucd.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewTouchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultValue;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                GestureDetector gestureDetector = (GestureDetector) target;
                defaultValue = UCDDragAdapter.DEFAULT_VALUE;
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true consumes each event, so the view keeps receiving the rest of the
                // gesture after DOWN; the detector's own result is ignored.
                return true;
            default:
                UCDEditTextView editView = (UCDEditTextView) target;
                defaultValue = UCDEditTextView.DEFAULT_VALUE;
                int action = motionEvent.getAction();
                // The scroll view is kept from intercepting from down until the gesture ends.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        editView.binding.svSelfEdit.requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    return false;
                }
                editView.binding.svSelfEdit.requestDisallowInterceptTouchEvent(true);
                // This path always returns false, so the touched view still handles the event
                // itself. Only the interception flag changes: it is set on DOWN and cleared on UP
                // or CANCEL, and MOVE leaves it as is.
                return false;
        }
    }
}
