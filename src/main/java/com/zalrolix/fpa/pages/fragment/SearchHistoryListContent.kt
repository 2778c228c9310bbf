package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope

/**
 * The rows of the search history card: one [SearchHistoryItem] row per entry of [items]; a tap on
 * a row hands its text to [onSelect], a tap on its close icon hands its index to [onClear].
 */
class SearchHistoryListContent(
    private val items: List<*>,
    private val onSelect: Function1<*, *>,
    private val onClear: Function1<*, *>
) : (LazyListScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val row = SearchHistoryItem(
            items as List<String>,
            { text -> (onSelect as (String) -> Any?).invoke(text) },
            { index -> (onClear as (Int) -> Any?).invoke(index) }
        )
        scope.items(items.size) { index -> with(row) { Content(index) } }
    }
}
