/*
 * Increase-button handler: marks the direction as increasing and adds one to slotNumber, keeping
 * the button disabled while it runs.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.view.View;

class CALSliderControl$1
	implements View.OnClickListener
{

	public void onClick(View v)
	{
		v.setEnabled(false);
		slider.increasing = true;
		CALSliderControl.adjustSlotNumber(slider, true);
		v.setEnabled(true);
	}

	public final CALSliderControl slider;

	public CALSliderControl$1(CALSliderControl slider1)
	{
		super();
		this.slider = slider1;
	}
}
