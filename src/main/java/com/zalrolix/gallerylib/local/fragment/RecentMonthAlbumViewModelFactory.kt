package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumViewModel

/**
 * Takes no arguments, unlike the smart album factory, which needs the page.
 */
class RecentMonthAlbumViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Touches the companion, then fails: this factory provides no instance
        RecentMonthAlbumViewModel.Companion
        throw NullPointerException()
    }
}
