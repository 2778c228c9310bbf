/*
 * Click handler for the metadata item, which CALCommonMenuView adds only for menu type 1; a click
 * forwards to the page fragment's onPageDeleted.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

class CALCommonMenuView$3 implements CALMenuViewItem.WDMenuViewItemClickListener {
    /**
     * Menu whose weak fragment reference is read on every click.
     */
    public final CALCommonMenuView owner;

    public CALCommonMenuView$3(final CALCommonMenuView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClicked() {
        // An unset or cleared weak reference makes the click do nothing.
        if (this.owner.fragmentRef != null && this.owner.fragmentRef.get() != null) {
            ((CALPageBaseFragment) this.owner.fragmentRef.get()).onPageDeleted();
        }
    }
}
