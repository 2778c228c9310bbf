package com.zalrolix.swbusiness.data

/**
 * How a filter group of a category shows its options (from the group type of the filter section);
 * SELECTED is the row of the filters chosen.
 */
enum class CategoryFilterItemType {
    NORMAL,
    ORIENTATION,
    SORT,
    COLOR,
    PRICE,
    SHAPE,
    SELECTED,
}
