/*
 * Grid span function for design sheet items; every call throws NullPointerException, whatever the
 * index.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

val DesignSheetItemSpan: LazyGridItemSpanScope.(Int) -> GridItemSpan = { index ->
    throw NullPointerException()
}
