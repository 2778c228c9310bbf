/*
 * Runs a deferred refresh of one tab of a CALBackgroundMenuView, chosen by an action code: 0
 * refreshes the pattern tab, 1 the theme tab, and any other value the color tab.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

public final class MenuRefreshRunnable implements Runnable {
    public final int action;
    public final CALBackgroundMenuView menuView;

    public MenuRefreshRunnable(CALBackgroundMenuView menuView, int indicate) {
        this.action = indicate;
        this.menuView = menuView;
    }

    @Override
    public final void run() {
        int action = this.action;
        CALBackgroundMenuView view = this.menuView;
        switch (action) {
            case 0:
                CALBackgroundMenuView.refreshPatternTab(view);
                return;
            case 1:
                CALBackgroundMenuView.refreshThemeTab(view);
                return;
            default:
                // Every code other than 0 and 1 falls through to the color tab, including negative
                // numbers.
                CALBackgroundMenuView.refreshColorTab(view);
                return;
        }
    }
}
