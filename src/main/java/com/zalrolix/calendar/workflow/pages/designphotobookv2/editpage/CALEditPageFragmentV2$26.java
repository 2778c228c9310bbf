package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;

/**
 * Reloads page's back cover config from developer preferences, then sets the back cover to the
 * opposite of page.logoVisible.
 */
class CALEditPageFragmentV2$26 implements PopupMenu.OnMenuItemClickListener {
    public final CALEditPageFragmentV2 fragment;
    public final CALPage page;

    public CALEditPageFragmentV2$26(CALEditPageFragmentV2 fragment, CALPage page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.page.backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
        this.fragment.currentPageView.setLogoVisible(!this.page.logoVisible);
        return true;
    }
}
