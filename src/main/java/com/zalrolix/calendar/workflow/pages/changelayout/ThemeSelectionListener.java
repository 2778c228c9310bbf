/*
 * Carries the theme activity so a row's click listener can reach it through the adapter.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

public final class ThemeSelectionListener implements CALSelectThemeActivity.OnItemClickListener {
    public final CALSelectThemeActivity activity;

    public ThemeSelectionListener(CALSelectThemeActivity activity) {
        this.activity = activity;
    }
}
