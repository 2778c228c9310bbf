/*
 * Shared state for gesture detectors: the context, a pressed flag, and the previous and current
 * touch events. Subclasses fill these in and compare them.
 */
package com.zalrolix.calendar.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class CALBaseGestureDetector {

    public final Context context;
    /**
     * 标记事件状态：手指按压
     */
    public boolean inProgress;
    /**
     * 上一个触摸事件
     */
    public MotionEvent prevEvent;
    /**
     * 当前触摸事件
     */
    public MotionEvent currEvent;
    /**
     * Pressures of the current and previous events; the rotate detector divides them to decide
     * whether a move is reported.
     */
    public float currPressure;
    public float prevPressure;

    public CALBaseGestureDetector(final Context context) {
        this.context = context;
    }
}
