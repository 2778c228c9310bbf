/*
 * A frame-layout color submenu that holds a shape-change listener given by its owner and sends
 * setSelectedColor through setDefColor.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.widget.FrameLayout;

public class MDShapeColorMenuSubView extends FrameLayout {
    /**
     * Kept for the owner to read; nothing in this class calls it.
     */
    public MDShapeMenuTabView.OnShapeChangeListener shapeChangeListener;

    protected MDShapeColorMenuSubView() {
        super(null);
    }

    public void setDefColor(int color) {
    }

    public void setOnShapeChangeListener(MDShapeMenuTabView.OnShapeChangeListener listener) {
        this.shapeChangeListener = listener;
    }

    public void setSelectedColor(int color) {
        setDefColor(color);
    }
}
