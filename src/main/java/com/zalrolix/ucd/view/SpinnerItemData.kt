package com.zalrolix.ucd.view

/**
 * Equality also compares the getDisplayName lambda, so two copies built with different lambdas are
 * not equal.
 */
data class SpinnerItemData<T>(
    val isChecked: Boolean,
    val item: T,
    val getDisplayName: (T) -> String,
    /** A stocking design's other rasters can't be picked once one is chosen. */
    val disableTouch: Boolean = false
)
