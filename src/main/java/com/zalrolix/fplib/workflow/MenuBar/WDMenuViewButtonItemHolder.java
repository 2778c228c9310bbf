/*
 * Carries a menu item in a button's clickListener field; the button's click handler casts back to
 * reach it.
 */
package com.zalrolix.fplib.workflow.MenuBar;

class WDMenuViewButtonItemHolder implements WDMenuViewButton.WDMenuViewButtonClickListener {
    public final WDMenuViewItem item;
    public WDMenuViewButtonItemHolder (final WDMenuViewItem item) {
        this.item = item;
    }
}
