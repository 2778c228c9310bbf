package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.PCDifferentDesignViewModel

/**
 * Only isSelected can change after construction.
 */
class ViewConfig (
    val viewType: ViewType,
    val isFirst: Boolean,
    val isLast: Boolean,
    var isSelected: Boolean,
    val count: Int,
    val index: Int,
    val differentDesignViewModel: PCDifferentDesignViewModel,
    val callback: UucdQuantityViewCallback,
)
