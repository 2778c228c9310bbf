/*
 * One-shot timer task that steps slotNumber in the last chosen direction; it runs on the Timer's
 * thread, not the UI thread.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import java.util.TimerTask;

class CALSliderControl$4$1 extends TimerTask
{

	public void run()
	{
		CALSliderControl.adjustSlotNumber(touchListener.slider, touchListener.slider.increasing);
	}

	public final CALSliderControl$4 touchListener;

	public CALSliderControl$4$1(CALSliderControl$4 listener)
	{
		super();
		touchListener = listener;
	}
}
