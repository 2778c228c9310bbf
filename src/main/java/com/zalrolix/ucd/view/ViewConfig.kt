/*
 * Bundles one item's view type, position flags, index and count, view model and callback; only
 * isSelected can change after construction.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.PCDifferentDesignViewModel

class ViewConfig (
    @JvmField val viewType: ViewType,
    val isFirst: Boolean,
    val isLast: Boolean,
    var isSelected: Boolean,
    val count: Int,
    val index: Int,
    val differentDesignViewModel: PCDifferentDesignViewModel,
    @JvmField val callback: UucdQuantityViewCallback,
)
