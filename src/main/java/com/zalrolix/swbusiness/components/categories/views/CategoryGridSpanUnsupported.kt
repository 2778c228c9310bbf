/*
 * Span callback for the lazy grid that never returns a span; every call throws
 * NullPointerException.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class CategoryGridSpanUnsupported : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = throw NullPointerException()
}
