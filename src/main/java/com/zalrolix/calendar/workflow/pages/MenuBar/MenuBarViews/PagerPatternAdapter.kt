/*
 * Pattern adapter for paged, unthemed display that reads its button size from the given pager
 * adapter on each access.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class PagerPatternAdapter(
    private val pagerAdapter: CALBackgroundMenuView.PagerAdapter
) : CALBackgroundMenuView.PatternAdapter() {

    override val isPaged: Boolean
        get() = true

    override val isThemed: Boolean
        get() = false

    override val buttonSize: Float
        get() = pagerAdapter.buttonSize
}
