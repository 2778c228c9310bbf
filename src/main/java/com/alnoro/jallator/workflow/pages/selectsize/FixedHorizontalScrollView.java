/*
 * Horizontal scroll view that reports two events to one listener. onEndScroll fires as soon as a
 * touch ACTION_UP arrives. onScrollSettled fires once scrolling has stopped and the finger is up.
 * Every scroll change restarts a 100 ms Timer, so the settle check runs only after scroll changes
 * stop. The Timer task then keeps polling every 100 ms until the last touch copy is an ACTION_UP.
 * scrollTimer and lastTouchEvent are shared between the UI thread and the Timer thread, and
 * onScrollSettled runs on the Timer thread.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FixedHorizontalScrollView extends HorizontalScrollView {
    // Used to hold a reference of our implementation of OnEndScrollListener
    public OnEndScrollListener scrollListener;
    public Timer scrollTimer = new Timer();
    /**
     * A copy made with obtain, kept because the framework reuses the event it passes in. Only its
     * action is read.
     */
    public MotionEvent lastTouchEvent;

    public interface OnEndScrollListener {
        public void onEndScroll();

        public void onScrollSettled(int scrollX);
    }

    public FixedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancelling first means only the latest scroll change has a pending check. For example, a
     * fling that ends at x=420 with the finger already up reports onScrollSettled(420) 100 ms
     * after the last change.
     */
    public final synchronized void scheduleScrollCheck(final int scrollX, final int oldScrollX) {
        cancelScrollTimer();

        try {
            scrollTimer = new Timer();
            scrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A null touch, as with a scroll set from code, falls through to rescheduling,
                    // so polling continues until some touch ACTION_UP is recorded. With no
                    // listener but the finger up, the chain just stops.
                    if (lastTouchEvent != null && (lastTouchEvent.getAction() == MotionEvent.ACTION_UP)) {
                        if (scrollListener != null) {
                            // finished scrolling and not touching anymore
                            scrollListener.onScrollSettled(scrollX);
                            cancelScrollTimer();
                        }
                        return;
                    }
                    try {
                        // Rescheduling cancels the timer that is running this task. The current
                        // run still completes, and a new Timer takes over.
                        scheduleScrollCheck(scrollX, oldScrollX);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        } catch (OutOfMemoryError err) {
            LoggerUtil.logException("exception", err);
        }
    }

    /**
     * scrollTimer is always set to null at the end, so the next schedule creates a fresh Timer. A
     * cancelled Timer cannot accept new tasks.
     */
    public final synchronized void cancelScrollTimer() {
        try {
            if (scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer.purge();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        } catch (OutOfMemoryError err) {
            LoggerUtil.logException("exception", err);
        } finally {
            scrollTimer = null;
        }
    }
    
    @Override
    public final void onScrollChanged(int x, int y, int oldx, int oldy) {
        scheduleScrollCheck( x, oldx );
        super.onScrollChanged(x, y, oldx, oldy);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // onEndScroll can fire while a fling is still moving. onScrollSettled comes later, from
        // the timer.
        lastTouchEvent = MotionEvent.obtain(event);
        Log.d("test", "event = " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("test", "up");
            // User has removed his finger from screen
            if (scrollListener != null) {
                scrollListener.onEndScroll();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        scrollListener = listener;
    }

}
