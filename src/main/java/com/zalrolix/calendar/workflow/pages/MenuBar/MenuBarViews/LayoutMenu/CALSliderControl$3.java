/*
 * Label-click handler: repeats the last button direction stored in increasing, without changing
 * it, so each tap steps the count again.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.view.View;

class CALSliderControl$3
	implements android.view.View.OnClickListener
{

	public void onClick(View v)
	{
		v.setEnabled(false);
		CALSliderControl.adjustSlotNumber(slider, slider.increasing);
		v.setEnabled(true);
	}

	public final CALSliderControl slider;

	public CALSliderControl$3(CALSliderControl slider1)
	{
		super();
		this.slider = slider1;
	}
}
