/*
 * Circle-button click listener whose onClick reads the background color menu's default index.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

class CALBackgroundColorMenuView$1 implements CALCircleButton.WDCircleButtonClickListener {

    @Override
    public void onClick(CALCircleButton button) {
        int defaultIndex = CALBackgroundColorMenuView.DEFAULT_INDEX;
        throw null;
    }
}
