package com.zalrolix.views.pcuview;

import android.view.MotionEvent;

/**
 * A listener whose callbacks do nothing. Only onSingleTap can be overridden, because the others
 * are final. onRawEvent returns false, so events keep passing on.
 */
class IEasyTouchListenerAdapter implements EasyTouchListener.IEasyTouchListener {
    @Override
    public final void onLongPress(MotionEvent event) {

    }

    @Override
    public void onSingleTap(MotionEvent event) {

    }

    @Override
    public final void onDoubleTap(int curX, int curY) {

    }

    /**
     * Called to raw event every time after touch event occured
     *
     * @param event The motion event.
     * @return True to consume the event, false to keep passing it to other gesture detectors.
     */
    @Override
    public final boolean onRawEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void onLongPressUp(MotionEvent event) {

    }

    @Override
    public final void onLongPressStart(MotionEvent event) {

    }

    @Override
    public final void onSwipeLeft() {

    }

    @Override
    public final void onSwipeRight() {

    }

    public IEasyTouchListenerAdapter() {
    }
}
