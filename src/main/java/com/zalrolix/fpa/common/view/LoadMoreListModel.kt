/*
 * Collects items page by page from a suspend loader, starting at page 1, in Compose state that a
 * grid can observe.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.runtime.mutableStateOf

class LoadMoreListModel<T>(private val loadMore: suspend (page: Int) -> List<T>) {
    val items = mutableStateOf<List<T>>(listOf())
    val loading = mutableStateOf(false)
    var page = 1
    var hasMore = true

    suspend fun loadMore() {
        if (loading.value) {
            return
        }
        loading.value = true
        // If the loader throws, page is not advanced and finally still clears loading, so the next
        // call retries the same page.
        try {
            val result = loadMore.invoke(page)
            if (result.isEmpty()) {
                hasMore = false
            }
            items.value = items.value + result
            page++
        } finally {
            loading.value = false
        }
    }
}
