package com.zalrolix.gallerylib.local.fragment

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Gives each adapter position either a single cell or the full row width.
 */
class GridSpanSizeLookup(
    private val page: LocalMainPage,
    private val layoutManager: GridLayoutManager,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // An out-of-range position yields null rather than throwing, so it also takes the full
        // row.
        val type = page.adapter.getItemOrNull(position)?.type
        // Missing items and the folder types at these ordinals take the full row
        return when (type?.ordinal) {
            null, 2, 10, 6, 8, 12, 13, 9 -> layoutManager.spanCount
            else -> 1
        }
    }
}
