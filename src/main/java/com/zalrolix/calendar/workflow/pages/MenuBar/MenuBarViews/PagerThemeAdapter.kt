/*
 * Theme adapter for paged display that reads its button size from the given pager adapter on every
 * access.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class PagerThemeAdapter(
    private val pagerAdapter: CALBackgroundMenuView.PagerAdapter
) : CALBackgroundMenuView.ThemeAdapter() {

    override val isPaged: Boolean
        get() = true

    override val buttonSize: Float
        get() = pagerAdapter.buttonSize
}
