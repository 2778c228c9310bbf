package com.alnoro.jallator.workflow.pages.bestphoto

/** The quick date ranges of the custom date range screen; CUSTOM is a range the user picked. */
enum class QuickSelectOption {
    NONE,
    ONE_MONTH,
    THREE_MONTHS,
    SIX_MONTHS,
    ONE_YEAR,
    CUSTOM
}
