/*
 * A ViewPager whose pages cannot be changed by touch. It neither intercepts nor handles touch
 * events, so the current page changes only through code, and touches go on to other views.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonScrollViewPager extends ViewPager {
    public NonScrollViewPager(Context context) {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports that no child can scroll horizontally, so the pager never treats a drag as a scroll.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }
}
