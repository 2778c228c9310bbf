package com.zalrolix.swbusiness.components.search.adapter

/**
 * The rows of the search results; each ordinal is the item view type of the provider that shows
 * it (title 0, recent search 1, search result 2).
 */
enum class SearchResultType {
    TITLE,
    ITEM_RECENT,
    ITEM_SEARCH,
}
