/*
 * Pattern adapter for paged display with theming on, reading its button size from the given pager
 * adapter at each access.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class PagerThemePatternAdapter(
    private val pagerAdapter: CALBackgroundMenuView.PagerAdapter
) : CALBackgroundMenuView.PatternAdapter() {

    override val isPaged: Boolean
        get() = true

    override val isThemed: Boolean
        get() = true

    override val buttonSize: Float
        get() = pagerAdapter.buttonSize
}
