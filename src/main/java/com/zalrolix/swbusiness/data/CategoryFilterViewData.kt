package com.zalrolix.swbusiness.data

/**
 * Immutable pairing of filter groups with filterFittedCount; use copy to change either.
 */
data class CategoryFilterViewData(
    val filterList: List<CategoryFilterItem>,
    val filterFittedCount: Int,
) {
}
