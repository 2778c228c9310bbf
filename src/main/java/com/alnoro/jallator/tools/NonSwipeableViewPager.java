/*
 * ViewPager that ignores touch by never intercepting child events and by declining its own, so
 * pages change only from code such as setCurrentItem.
 */
package com.alnoro.jallator.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    /**
     * Declining touches here also stops drags that start on the pager itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
