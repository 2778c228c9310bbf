/*
 * Passes every recent-month UI state from the collected flow straight to the page's update method,
 * with no filtering or transformation.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumViewModel

import kotlinx.coroutines.flow.FlowCollector

class RecentMonthStateCollector(private val page: LocalMainPage) :
    FlowCollector<RecentMonthAlbumViewModel.RecentMonthUiState> {
    override suspend fun emit(value: RecentMonthAlbumViewModel.RecentMonthUiState) {
        page.updateRecentMonthAlbumState(value)
    }
}
