/*
 * Click handler for an edit menu item. It calls the page fragment referenced by CALEditMenuView
 * and skips the call when that reference is unset or returns null.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

public final class EditMenuItemClickListener implements CALMenuViewItem.WDMenuViewItemClickListener {
    public final CALEditMenuView menuView;
    public final int action;

    public EditMenuItemClickListener(CALEditMenuView view, int action) {
        this.action = action;
        this.menuView = view;
    }

    @Override
    public final void onItemClicked() {
        // Action 0 clears the page; any other value resizes it.
        switch (action) {
            case 0:
                if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
                    ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageCleared();
                }
                break;
            default:
                if (menuView.fragmentRef != null && menuView.fragmentRef.get() != null) {
                    ((CALPageBaseFragment) menuView.fragmentRef.get()).onPageResized();
                }
                break;
        }
    }
}
