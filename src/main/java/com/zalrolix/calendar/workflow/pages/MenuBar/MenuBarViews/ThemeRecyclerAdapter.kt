/*
 * Pattern adapter, not a ThemeAdapter, for unpaged and unthemed display with button size 60, the
 * same settings as RecyclerPatternAdapter.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class ThemeRecyclerAdapter : CALBackgroundMenuView.PatternAdapter() {

    override val isPaged: Boolean
        get() = false

    override val isThemed: Boolean
        get() = false

    override val buttonSize: Float
        get() = 60.0f
}
