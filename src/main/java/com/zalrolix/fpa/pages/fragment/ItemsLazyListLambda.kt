/*
 * Adds one lazy-list item per element of the captured list, each drawn by ListItemContent with the
 * shared content lambda; mode picks the variant.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope

class ItemsLazyListLambda(
    private val items: List<Any?>,
    private val itemContent: Function1<Any?, Unit>,
    private val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        if (mode == 0) {
            val entries = items
            val itemContent = itemContent
            lazyListScope.items(entries.size) { index ->
                ListItemContent(entries, itemContent, 0)(this, index)
            }

        } else if (mode == 1) {
            val entries = items
            // Only mode 1 supplies a content type per index through ListItemContentType, so
            // compositions are reused only between items of the same type. Mode 0 and modes above
            // 1 use the default content type.
            lazyListScope.items(
                entries.size,
                contentType = ListItemContentType(entries, 0),
            ) { index ->
                ListItemContent(entries, itemContent, 1)(this, index)
            }

        } else {
            val entries = items
            val itemContent = itemContent
            lazyListScope.items(entries.size) { index ->
                ListItemContent(entries, itemContent)(this, index)
            }
        }
    }
}
