/*
 * Handles a popup menu click for the page captured at construction. Any item leads to the same
 * toggle, and returning true marks the click handled.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zalrolix.calendar.mode.CALPage;

/**
 * Sets the current page view's profile photo to the opposite of page.showProfile.
 */
class CALEditPageFragmentV2$27 implements PopupMenu.OnMenuItemClickListener {
    public final CALEditPageFragmentV2 fragment;
    public final CALPage page;

    public CALEditPageFragmentV2$27(CALEditPageFragmentV2 fragment, CALPage page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The new value comes from the page's flag, and currentPageView must be non-null when the
        // item is clicked.
        this.fragment.currentPageView.setShowProfile(!this.page.showProfile);
        return true;
    }
}
