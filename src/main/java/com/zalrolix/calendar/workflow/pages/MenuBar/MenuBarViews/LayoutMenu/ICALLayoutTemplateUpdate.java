/*
 * Callback that receives a newly chosen layout template; CALLayoutMenuTabView implements it.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import com.zalrolix.calendar.mode.CALLayoutTemplate;

public interface ICALLayoutTemplateUpdate
{
	
	void onLayoutTemplateChanged(CALLayoutTemplate template);
}
