package com.zalrolix.calendar.workflow.pages.calendarsize

/** How many of the listed custom events are selected: drives the select-all control. */
enum class SelectionState {
    NONE_SELECTED, PARTIALLY_SELECTED, ALL_SELECTED
}
