/*
 * Color adapter for paged display whose button size always follows the given pager adapter.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class PagerColorAdapter(
    private val pagerAdapter: CALBackgroundMenuView.PagerAdapter
) : CALBackgroundMenuView.ColorAdapter() {

    override val isPaged: Boolean
        get() = true

    override val buttonSize: Float
        get() = pagerAdapter.buttonSize
}
