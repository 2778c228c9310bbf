/*
 * Forwards a click to the button's clickListener and passes the button itself rather than the
 * clicked view; the click is ignored when no listener is set.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.view.View;

class CALRectThemeButton$1 implements View.OnClickListener {

    public final CALRectThemeButton button;

    public CALRectThemeButton$1(CALRectThemeButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        if (this.button.clickListener != null) {
            this.button.clickListener.onClick(this.button);
        }

    }
}
