/*
 * Decrease-button handler: marks the direction as decreasing and subtracts one from slotNumber,
 * which stops at 0, with the button disabled meanwhile.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.view.View;

class CALSliderControl$2
	implements View.OnClickListener
{

	public void onClick(View v)
	{
		v.setEnabled(false);
		slider.increasing = false;
		CALSliderControl.adjustSlotNumber(slider, false);
		v.setEnabled(true);
	}

	public final CALSliderControl slider;

	public CALSliderControl$2(CALSliderControl slider1)
	{
		super();
		this.slider = slider1;
	}
}
