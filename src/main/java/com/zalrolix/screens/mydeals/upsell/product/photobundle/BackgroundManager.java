/*
 * Holds one app-wide list of background options and tracks which one is selected, keeping each
 * option's isSelected flag in step with the selection.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import java.util.ArrayList;

public class BackgroundManager {
    public ArrayList<MDProductFactory.MDSKUInfo.BackgroundInfo> backgrounds;
    public MDProductFactory.MDSKUInfo.BackgroundInfo previous;
    public MDProductFactory.MDSKUInfo.BackgroundInfo selected;

    public static final BackgroundManager instance;

    static {
        BackgroundManager bm = new BackgroundManager();
        bm.backgrounds = new ArrayList();
        instance = bm;
    }

    public static BackgroundManager getInstance() {
        return instance;
    }

    /**
     * Clears the old selection's flag unless the old selection is the same object, then flags the
     * new one. Passing null just clears the current selection.
     */
    public final void select(MDProductFactory.MDSKUInfo.BackgroundInfo bi) {
        MDProductFactory.MDSKUInfo.BackgroundInfo backgroundInfo = this.selected;
        if (backgroundInfo != bi && backgroundInfo != null) {
            backgroundInfo.isSelected = false;
        }
        this.selected = bi;
        if (bi != null) {
            bi.isSelected = true;
        }
    }
}
