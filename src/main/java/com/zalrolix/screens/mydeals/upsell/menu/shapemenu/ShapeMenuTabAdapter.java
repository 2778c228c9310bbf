/*
 * Gives WDMenuTabView the shape menu's fixed tab setup: two tabs, a 0 dp tab height and a 170 dp
 * content height. The content height matches the portrait value that MDShapeMenuTabView applies.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabViewItem;

class ShapeMenuTabAdapter implements WDMenuTabView.WDMenuTabViewAdapter {
    ShapeMenuTabAdapter() {
    }

    @Override
    public final int getTabCount() {
        return 2;
    }

    @Override
    public final WDMenuTabViewItem getTabItem(int index) {
        throw null;
    }

    @Override
    public final int getTabHeightDp() {
        return 0;
    }

    @Override
    public final int getContentHeightDp() {
        return 170;
    }
}
