/*
 * Click handler for the last item of CALCommonMenuView's standard layout, the one with a delete
 * label; a click forwards to the page fragment's onPageMoved.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

class CALCommonMenuView$5 implements CALMenuViewItem.WDMenuViewItemClickListener {
    /**
     * Menu whose weak fragment reference is read on every click.
     */
    public final CALCommonMenuView owner;

    public CALCommonMenuView$5(final CALCommonMenuView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClicked() {
        // An unset or cleared weak reference makes the click do nothing.
        if (this.owner.fragmentRef != null && this.owner.fragmentRef.get() != null) {
            ((CALPageBaseFragment) this.owner.fragmentRef.get()).onPageMoved();
        }
    }
}
