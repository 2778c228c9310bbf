/*
 * Forwards a tap on a CALCirclePatternButton to that button's clickListener field, passing the
 * button itself rather than the tapped view, and ignores the tap while that listener is null.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.view.View;

class CALCirclePatternButton$1 implements View.OnClickListener {
    public final CALCirclePatternButton button;

    public CALCirclePatternButton$1(CALCirclePatternButton button) {
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.button.clickListener != null) {
            this.button.clickListener.onClick(this.button);
        }
    }
}
