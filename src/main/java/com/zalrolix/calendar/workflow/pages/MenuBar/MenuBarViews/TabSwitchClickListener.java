/*
 * Switches a CALBackgroundMenuView to one tab when clicked, chosen by code: 0 selects the pattern
 * tab, 1 the theme tab, and any other value the color tab. Each select call is passed true.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.view.View;

import com.zalrolix.calendar.mode.CALPage;

public final class TabSwitchClickListener implements View.OnClickListener {
    public final int action;
    public final CALBackgroundMenuView menuView;

    public TabSwitchClickListener(CALBackgroundMenuView view, int indicate) {
        this.action = indicate;
        this.menuView = view;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                CALBackgroundMenuView menuView = this.menuView;
                CALPage page = menuView.page;
                // Every branch passes true to its select method, so a click always takes the same
                // path for its tab.
                menuView.selectPatternTab(true);
                return;
            case 1:
                menuView = this.menuView;
                page = menuView.page;
                menuView.selectThemeTab(true);
                return;
            default:
                menuView = this.menuView;
                page = menuView.page;
                menuView.selectColorTab(true);
        }
    }
}
