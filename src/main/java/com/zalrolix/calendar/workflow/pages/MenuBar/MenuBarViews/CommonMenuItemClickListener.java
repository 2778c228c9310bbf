/*
 * Click handler for a common menu item. It maps its action code to a call on the page fragment
 * referenced by CALCommonMenuView, and does nothing when that reference is unset or returns null.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

public final class CommonMenuItemClickListener implements CALMenuViewItem.WDMenuViewItemClickListener {
    public final CALCommonMenuView menuView;
    public final int action;

    public CommonMenuItemClickListener(CALCommonMenuView view, int action) {
        this.action = action;
        this.menuView = view;
    }

    @Override
    public final void onItemClicked() {
        // Action 0 deselects the page and 1 adds a page; every other value, negative ones
        // included, selects the page.
        switch (action) {
            case 0:
                // The reference is read again after the null check, and the result is cast to
                // CALPageBaseFragment.
                if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
                    ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageDeselected();
                }
                break;
            case 1:
                if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
                    ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageAdded();
                }
                break;
            default:
                if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
                    ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageSelected();
                }
                break;
        }
    }
}
