package com.zalrolix.gallerylib.bean

/**
 * The selection state of one gallery item.
 */
enum class State {
    STATE_NONE,
    STATE_SELECTED,
    STATE_UNSELECTED,
    STATE_ALREADY_SELECTED
}
