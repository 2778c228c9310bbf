/*
 * Logs each gesture callback under the class name, then hands it to the SimpleOnGestureListener
 * base, whose boolean callbacks return false, so no gesture is reported as consumed. Every
 * override is final, so subclasses cannot change this.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class CALRecycleGestureDectectorListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = CALRecycleGestureDectectorListener.class.getName();

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        Log.d(TAG, "onDown ");

        // The base onDown returns false; a view whose onTouchEvent returns that for ACTION_DOWN
        // stops receiving the rest of that gesture.
        return super.onDown(e);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG, "onFling ");

        // The velocities pass to the base unchanged, and only the log line records the fling.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public final void onLongPress(MotionEvent e) {
        Log.d(TAG, "onLongPress ");

        // The base onLongPress and onShowPress do nothing, so these overrides only add logging.
        super.onLongPress(e);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG, "onScroll ");

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onShowPress(android.view.MotionEvent)
     */
    @Override
    public final void onShowPress(MotionEvent e) {
        Log.d(TAG, "onShowPress ");

        super.onShowPress(e);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTapUp ");

        // Taps are reported as not consumed, which leaves tap handling to the owner of the
        // detector.
        return super.onSingleTapUp(e);
    }
}
