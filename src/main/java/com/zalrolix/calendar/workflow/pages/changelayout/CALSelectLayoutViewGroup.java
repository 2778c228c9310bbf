/*
 * Takes every touch event from its children by returning true from onInterceptTouchEvent, so whole
 * gestures from ACTION_DOWN onward reach only this layout's onTouchEvent.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截所有触摸事件的ViewGroup
 */
public class CALSelectLayoutViewGroup extends FrameLayout
{
	public CALSelectLayoutViewGroup(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CALSelectLayoutViewGroup(Context context)
	{
		super(context);
	}

	public CALSelectLayoutViewGroup(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Printed to standard output for each intercepted event.
        System.out.println("SelectCoverLinearLayout - onInterceptTouchEvent---------------->>>");
        return true;
    }
}
