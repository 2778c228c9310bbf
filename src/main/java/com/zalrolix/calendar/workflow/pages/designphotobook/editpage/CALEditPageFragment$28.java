/*
 * Popup menu handler that reloads the captured page's back cover setting from developer
 * preferences and flips the page view's logo visibility, reporting the click as handled.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;

class CALEditPageFragment$28 implements PopupMenu.OnMenuItemClickListener {
    public final CALPage val$page;
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$28(CALEditPageFragment this$0, CALPage page) {
        this.this$0 = this$0;
        this.val$page = page;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The clicked item is not read, so each menu entry does the same thing.
        this.val$page.backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
        // setLogoVisible gets the inverse of logoVisible.
        this.this$0.pageView.setLogoVisible(!this.val$page.logoVisible);
        return true;
    }
}
