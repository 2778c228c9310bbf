/*
 * Handles taps on the crop item of the social front-cover and inner-page menu, calling
 * onPageShrunk on the menu's fragment; it does nothing when fragmentRef is unset or cleared.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

class CALEditMenuView$3 implements CALMenuViewItem.WDMenuViewItemClickListener {

    public final CALEditMenuView menuView;

    public CALEditMenuView$3(CALEditMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onItemClicked() {
        if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
            ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageShrunk();
        }
    }

}
