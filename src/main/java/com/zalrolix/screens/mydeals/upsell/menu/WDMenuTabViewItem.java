package com.zalrolix.screens.mydeals.upsell.menu;

import android.view.View;
import android.widget.ImageView;

/**
 * Holder pairing a tab's root view with its icon view. Both start null.
 */
public class WDMenuTabViewItem {
    public View view=null;
    public ImageView imageView=null;
    /** Label of a tab without an icon; empty for icon tabs. */
    public String tabName="";

    public String getTabName() {
        return tabName;
    }
}
