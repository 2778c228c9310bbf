package com.alnoro.wrenda.commonlibrary.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the banners and promo pagers. Their adapters count past the pages and wrap, so the
 * pager scrolls on in one direction; touches can be switched off (forbidden touch) and swiping
 * turned off.
 */
public class LoopViewPager extends ViewPager {
    private boolean forbiddenTouch;
    private boolean swipeEnabled = true;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The page of a looping position among count pages: position 1 is the first page, 0 the last.
     * With no page count the position is kept.
     */
    public static int toRealPosition(int position, int count) {
        if (count <= 0) {
            return position;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    /** While set, the pager takes no touch at all, neither a swipe nor a tap for its pages. */
    public void setForbiddenTouch(boolean forbiddenTouch) {
        this.forbiddenTouch = forbiddenTouch;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !forbiddenTouch && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
