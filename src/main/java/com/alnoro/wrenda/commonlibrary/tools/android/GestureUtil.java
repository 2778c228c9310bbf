package com.alnoro.wrenda.commonlibrary.tools.android;

import android.view.ViewConfiguration;

/**
 * Helper methods for gesture
 */
public class GestureUtil {
    // MARK: - Fast click
    public static long lastFastClickTime;

    /**
     * Fast click is regarded as multiple clicks within {@link ViewConfiguration#getDoubleTapTimeout()}.  This is frequently used
     * in preventing click handler is triggered multiple times when click.
     *
     * @return - true if fast click, otherwise false
     */
    public static boolean isFastClick() {
        // The stamp is updated on every call, so in a steady stream of clicks each click counts as
        // fast while the gaps stay under the timeout. The first call is never fast.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastFastClickTime;
        lastFastClickTime = currentTime;
        return timeD > 0 && timeD < ViewConfiguration.getDoubleTapTimeout();
    }

    public static long lastClickTime;

    /**
     * whether double tap  quickly
     *
     * @return whether the time between 2 click events is less than the double tap timeout
     */
    public static boolean isFastDoubleClick() {
        // Shares lastClickTime with the overload below and with setLastClickTime. The stamp moves
        // only on an accepted click, so clicks that are rejected do not extend the blocking
        // window.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // timeD > 0 means a click in the same millisecond, or a clock that went backwards, is not
        // counted as fast.
        if (0 < timeD && timeD < ViewConfiguration.getDoubleTapTimeout()) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Setting 0 lets the next click through; setting the current time blocks clicks for one
     * window.
     */
    public static void setLastClickTime(long lastClickTime_) {
        lastClickTime = lastClickTime_;
    }

    /**
     * whether double tap quickly
     *
     * @param exist_over_time threshold of the time in ms between to click
     * @return whether the time between 2 click events is less than "exist_over_time"ms
     */
    public static boolean isFastDoubleClick(int exist_over_time) {
        // Same as above, but the window is the caller's exist_over_time in milliseconds.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < exist_over_time) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    // MARK: - />
}
