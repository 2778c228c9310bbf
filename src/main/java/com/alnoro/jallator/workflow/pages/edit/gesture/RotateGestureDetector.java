/*
 * Stores the rotation listener passed in at construction. The listener interface and its simple
 * implementation declare no methods, so the detector keeps the callback and nothing more.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.ViewConfiguration;

public class RotateGestureDetector extends TwoFingerGestureDetector {
    public final OnRotateGestureListener listener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        // The edge slop is queried but its value is not kept
        ViewConfiguration.get(context).getScaledEdgeSlop();
        this.listener = listener;
    }

    public interface OnRotateGestureListener {
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
    }
}
