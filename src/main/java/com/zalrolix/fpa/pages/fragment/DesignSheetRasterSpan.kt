package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Stub span lambda of the raster sample grid; always throws. */
internal class DesignSheetRasterSpan :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Neither the scope nor the index is read; no cell gets a span from here.
     */
    override fun invoke(span: LazyGridItemSpanScope, index: Int): GridItemSpan =
        throw NullPointerException()
}
