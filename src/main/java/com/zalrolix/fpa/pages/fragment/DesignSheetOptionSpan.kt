/*
 * Grid span function for design sheet options; any call throws NullPointerException, regardless of
 * index.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

val DesignSheetOptionSpan: LazyGridItemSpanScope.(Int) -> GridItemSpan = { index ->
    throw NullPointerException()
}
