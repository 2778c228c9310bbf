/*
 * Empty implementation of the menu view adapter interface that declares no members of its own.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;

class CALBackgroundColorAndPatternMenuView$1 implements CALMenuView.WDMenuViewAdapter {
}
