/*
 * Circle page indicator for a pager whose positions can run past the real page count, such as a
 * looping pager. Each incoming position is reduced modulo pageCount before drawing, while
 * listeners still receive the raw position. setRealSize must be called before any scroll,
 * selection or setCurrentItem call, because a zero count makes the modulo throw.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.view;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

public class CALWelcomePageIndicator extends CirclePageIndicator {
    public int pageCount;
    /**
     * Initialized after the superclass constructor has run, so it captures the snap value that
     * constructor set and keeps it fixed.
     */
    public final boolean looping = mSnap;

    public CALWelcomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALWelcomePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getViewPagerAdapterCount() {
        return pageCount;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With pageCount 4, position 9 maps to page 1. Snapping is forced on the last real page,
        // so the indicator does not slide from it toward the wrapped-around first page.
        int positon = position % pageCount;
        mCurrentPage = positon;
        mSnapPage = positon;
        mPageOffset = positionOffset;
        mSnap = (looping || positon == pageCount - 1);
        invalidate();
        if (this.mListener != null)
            this.mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        // Without looping, the page is updated here only while the pager is idle (scroll state 0).
        if (looping || this.mScrollState == 0) {
            int positon = position % pageCount;
            this.mCurrentPage = positon;
            this.mSnapPage = positon;
            invalidate();
        }
        if (this.mListener != null)
            this.mListener.onPageSelected(position);
    }

    @Override
    public void setCurrentItem(int item) {
        if (this.mViewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");
        this.mViewPager.setCurrentItem(item);
        this.mCurrentPage = (item % pageCount);
        invalidate();
    }


    public void setRealSize(int realSize) {
        this.pageCount = realSize;
    }
}
