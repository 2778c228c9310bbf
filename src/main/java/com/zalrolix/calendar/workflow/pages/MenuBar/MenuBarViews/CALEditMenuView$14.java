/*
 * Links a menu button to the item it was built from: layoutButtons gives each button one of these,
 * and a tap reads the item's clickListener at that moment and invokes it when it is non-null.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;

class CALEditMenuView$14 implements CALMenuViewButton.WDMenuViewButtonClickListener {

    public final CALMenuViewItem menuItem;

    public CALEditMenuView$14(CALMenuViewItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public final void onButtonClicked() {
        CALMenuViewItem.WDMenuViewItemClickListener clickListener = menuItem.clickListener;
        if (clickListener != null) {
            clickListener.onItemClicked();
        }
    }

}
