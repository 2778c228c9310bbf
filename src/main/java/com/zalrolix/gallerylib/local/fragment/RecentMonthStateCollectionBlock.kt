/*
 * Forwards each recent-month UI state to the page; with no view model, nothing is collected.
 */
package com.zalrolix.gallerylib.local.fragment

class RecentMonthStateCollectionBlock(private val page: LocalMainPage) {
    suspend fun invoke() {
        page.recentMonthAlbumViewModel?.uiStateFlow?.collect(RecentMonthStateCollector(page))
    }
}
