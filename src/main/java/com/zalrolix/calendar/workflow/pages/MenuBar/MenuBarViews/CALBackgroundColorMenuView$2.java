/*
 * Menu item click listener whose onItemClicked does nothing, so item clicks have no effect here.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

class CALBackgroundColorMenuView$2 implements CALMenuViewItem.WDMenuViewItemClickListener {

    @Override
    public void onItemClicked() {
    }
}
