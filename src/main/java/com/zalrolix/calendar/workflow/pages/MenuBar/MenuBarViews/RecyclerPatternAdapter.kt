/*
 * Pattern adapter for unpaged, unthemed display whose buttons have a fixed size of 60.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class RecyclerPatternAdapter : CALBackgroundMenuView.PatternAdapter() {

    override val isPaged: Boolean
        get() = false

    override val isThemed: Boolean
        get() = false

    override val buttonSize: Float
        get() = 60.0f
}
