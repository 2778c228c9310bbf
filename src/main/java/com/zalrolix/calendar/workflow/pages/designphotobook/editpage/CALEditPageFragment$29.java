/*
 * Popup-menu listener that toggles the profile display on the fragment's page view for any clicked
 * item, then reports the click as handled.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zalrolix.calendar.mode.CALPage;

class CALEditPageFragment$29 implements PopupMenu.OnMenuItemClickListener {
    public final CALEditPageFragment this$0;
    public final CALPage val$page;

    public CALEditPageFragment$29(CALEditPageFragment fragment, CALPage page) {
        this.this$0 = fragment;
        this.val$page = page;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        // The new state is the inverse of the captured page's showProfile flag at click time, not
        // of the view's own state.
        this.this$0.pageView.setShowProfile(!this.val$page.showProfile);
        return true;
    }
}
