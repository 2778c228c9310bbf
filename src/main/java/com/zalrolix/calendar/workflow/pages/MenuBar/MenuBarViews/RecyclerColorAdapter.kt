/*
 * Color adapter for unpaged display with a fixed button size of 60.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

internal class RecyclerColorAdapter : CALBackgroundMenuView.ColorAdapter() {

    override val isPaged: Boolean
        get() = false

    override val buttonSize: Float
        get() = 60.0f
}
