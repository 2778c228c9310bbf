/*
 * A ViewPager whose swiping can be switched off. While paging is disabled, both touch handling and
 * touch interception return false, so the pager neither scrolls nor takes gestures from its
 * children.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CALCustomViewPager extends ViewPager {
    /**
     * 是否开启页面左右滚动，默认为开启
     */
    public boolean pagingEnabled = true;

    public CALCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * 设置是否开启页面左右滚动，默认为开启
     *
     * @param enable true: 开启, false: 关闭
     */
    public void setPagingEnabled(boolean enable) {
        // Takes effect from the next touch event and does not move or reset the current page.
        this.pagingEnabled = enable;
    }
}
