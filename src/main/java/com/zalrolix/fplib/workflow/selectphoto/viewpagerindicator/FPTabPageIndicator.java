/*
 * Extends a titled page indicator so a listener learns when the user finishes a horizontal scroll.
 * Each scroll change restarts a 100 ms timer. When the timer fires, it checks the last touch event
 * copied by onTouchEvent: on ACTION_UP it recycles that copy and calls the end-scroll listener
 * with the scroll x, and otherwise it schedules another check. The stored event and the timer are
 * guarded by the view's monitor, and detaching cancels any pending check. Tabs also get
 * accessibility labels, and helpers map between tab indices and pixel offsets.
 */
package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.viewpagerindicator.IconTitlePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class FPTabPageIndicator extends IconTitlePageIndicator {
    private OnTabPageEndScrollListener mOnEndScrollListener;
    /**
     * Owned copy from MotionEvent.obtain. It must be recycled when replaced or consumed, and it is
     * read and cleared only while holding this view's lock.
     */
    private MotionEvent event;
    /**
     * At most one live Timer. Each check replaces it, so earlier pending checks are cancelled.
     */
    private Timer ntimer = null;

    /**
     * Polls every 100 ms until the finger is lifted, then reports the end of the scroll.
     */
    public synchronized void checkAgain(final int x, final int y) {
        try {
            // Cancelling the previous timer debounces rapid scroll changes, so only the most
            // recent call's task survives.
            if (ntimer != null) {
                ntimer.cancel();
                ntimer.purge();
                ntimer = null;
            }
            if (ntimer == null) {
                ntimer = new Timer();
            }
            ntimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean up;
                    // The task runs on the timer thread, so it locks the view to avoid racing with
                    // onTouchEvent replacing the event.
                    synchronized (FPTabPageIndicator.this) {
                        up = event != null && event.getAction() == MotionEvent.ACTION_UP;
                        if (up) {
                            event.recycle();
                            event = null;
                        }
                    }
                    if (up) {
                        if (mOnEndScrollListener != null)
                            mOnEndScrollListener.onEndScroll(FPTabPageIndicator.this, x);
                    } else if (x != 0) {
                        checkAgain(x, y);
                    }
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Sums the widths of tabs 0 to position-1 to give a tab's left pixel edge; for example, widths
     * 80, 120, 100 with position 2 give 200.
     */
    public int getCurrentLeftPos(int position) {
        int pos = 0;
        for (int i = 0; i < position; i++) {
            pos = pos + getImageViewWidth(i);
        }
        return pos;
    }

    /**
     * Returns the first index whose running right edge exceeds x. With widths 80 and 120 and x of
     * 150, the sums are 80 then 200, giving 1. An x past every edge falls back to 0.
     */
    public int getIndexByPosition(int x) {
        int pos = 0;
        for (int i = 0; i < getChildCount(); i++) {
            pos = pos + getImageViewWidth(i);
            if (pos > x) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        IcsLinearLayout lLayout = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IcsLinearLayout) {
                lLayout = (IcsLinearLayout) getChildAt(i);
                for (int j = 0; j < lLayout.getChildCount(); j++) {
                    // Each tab inside an IcsLinearLayout child is labelled PhotoSource_ plus its
                    // index, counted from 0 within that layout.
                    lLayout.getChildAt(j).setContentDescription("PhotoSource_" + j);
                }
            }

        }
    }

    public FPTabPageIndicator(Context context) {
        super(context, null);
    }

    public FPTabPageIndicator(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every scroll movement restarts the end-of-scroll check with the new left offset.
        checkAgain(l, oldl);
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy is stored for the polling task, which checks it for ACTION_UP.
        synchronized (this) {
            if (this.event != null) {
                this.event.recycle();
            }
            this.event = MotionEvent.obtain(event);
        }
        Log.d("test", "event = " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("test", "up");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        synchronized (this) {
            // Stops any pending check so the task cannot call the listener after the view leaves
            // the window.
            if (ntimer != null) {
                ntimer.cancel();
                ntimer = null;
            }
        }
        super.onDetachedFromWindow();
    }

    public void setOnEndScrollListener(
            OnTabPageEndScrollListener mOnEndScrollListener) {
        this.mOnEndScrollListener = mOnEndScrollListener;
    }

    public interface OnTabPageEndScrollListener {
        public void onEndScroll(FPTabPageIndicator indicator, int scrollX);
    }

}
