package com.zalrolix.views.composeview

/**
 * How a page indicator dot is drawn: the current page's dot, a full-size dot, a small dot at the
 * edge of the visible window, or none.
 */
enum class DotState {
    Selected,
    Normal,
    SmallEdge,
    Invisible,
}
