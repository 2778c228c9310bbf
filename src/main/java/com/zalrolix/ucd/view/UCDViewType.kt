package com.zalrolix.ucd.view

/**
 * How a design view is shown: alone (a preview or single item), as one of several items, or as a
 * row of a list.
 */
enum class UCDViewType {
    SingleItem,
    MultipleItem,
    RecyclerItem,
}
