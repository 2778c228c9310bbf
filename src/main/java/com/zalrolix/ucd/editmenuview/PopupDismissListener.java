/*
 * When the attached popup closes, the menu view's arrow icon is set back to a rotation of 180
 * degrees.
 */
package com.zalrolix.ucd.editmenuview;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final UCDSelectRasterMenuView menuView;

    public PopupDismissListener(UCDSelectRasterMenuView rasterMenuView) {
        this.menuView = rasterMenuView;
    }

    @Override
    public final void onDismiss() {
        this.menuView.binding.ivArrow.setRotation(180.0f);
    }
}
