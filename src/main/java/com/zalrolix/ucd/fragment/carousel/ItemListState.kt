/*
 * Closed set of list load states: not started, loading, loaded items of any type, or an error
 * message.
 */
package com.zalrolix.ucd.fragment.carousel

sealed class ItemListState {
    object NotStarted : ItemListState()

    object Loading : ItemListState()

    data class Success(val items: List<*>) : ItemListState()

    data class Error(val message: String) : ItemListState()
}
