/*
 * Page container that declines every touch and reports no scrollable children, so swipes never
 * move pages and only calls from code change them.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonScrollViewPager extends ViewPager {
    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canScroll (View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public final boolean onTouchEvent (MotionEvent ev){
        // Returning false here and below consumes no touch events and intercepts none.
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
