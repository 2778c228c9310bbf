package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Timer;

class CALSliderControl$4
	implements android.view.View.OnTouchListener
{

	public boolean onTouch(View v, MotionEvent event)
	{
		try
		{
			// Each press cancels any pending task and schedules a new
			// one-shot task 1000 ms later on one reused Timer.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(slider.autoRepeatTimer == null)
					slider.autoRepeatTimer = new Timer();
				if(slider.autoRepeatTask != null)
				{
					slider.autoRepeatTask.cancel();
					slider.autoRepeatTask = null;
				}
				CALSliderControl$4$1 autoRepeatTask = new CALSliderControl$4$1(this);
				slider.autoRepeatTask = autoRepeatTask;
				slider.autoRepeatTimer.schedule(autoRepeatTask, 1000L);
			} else
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// Releasing before one second cancels the repeat; after it
				// has fired, cancel has no effect.
				try
				{
					if(slider.autoRepeatTask != null)
						slider.autoRepeatTask.cancel();
				}
				catch(Exception ex)
				{
					LoggerUtil.logException("exception:", ex);
				}
			}
		}
		catch(Exception ex)
		{
			LoggerUtil.logException("exception:", ex);
		}
		// Returning false leaves the event unconsumed, so the click listener still gets the tap.
		return false;
	}

	public final CALSliderControl slider;

	public CALSliderControl$4(CALSliderControl slider1)
	{
		super();
		this.slider = slider1;
	}
}
