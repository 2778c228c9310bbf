package com.zalrolix.ucd.view

/**
 * Why the designer's views are refreshed.
 */
enum class RefreshReason {
    INIT,
    SELECTED_OPTION_CHANGED,
    ORDER_A_SAMPLE_CHANGED,
    QUANTITY_CHANGED_RUNTIME,
}
