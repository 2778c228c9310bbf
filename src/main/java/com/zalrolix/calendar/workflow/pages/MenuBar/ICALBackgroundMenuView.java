/*
 * Defines a background menu that exposes its WDMenuViewBase and reports the chosen
 * CALBackgroundBase to a registered listener. It can also refresh and report isChanged.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundMenuView;

public interface ICALBackgroundMenuView {
    WDMenuViewBase getMenuView();

    void setOnColorSelectedListener(BackgroundColorMenuListener listener);

    void refresh();

    boolean isChanged();

    /**
     * Delegates to CALBackgroundMenuView.createInstance, passing context, both flags and the page
     * unchanged.
     */
    static ICALBackgroundMenuView createInstance(Context context, boolean flag1, boolean flag2, CALPage currentPage) {
        return CALBackgroundMenuView.createInstance(context, flag1, flag2, currentPage);
    }

    interface BackgroundColorMenuListener {
        void onColorSelected(CALBackgroundBase color);
    }
}
