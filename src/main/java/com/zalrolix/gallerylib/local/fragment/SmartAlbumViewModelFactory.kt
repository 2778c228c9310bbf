/*
 * Builds a smart-album view model from the page's activity application, whatever class is
 * requested.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel

class SmartAlbumViewModelFactory(private val page: LocalMainPage) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // requireActivity throws if the page is not attached to an activity when the provider
        // calls this.
        return SmartAlbumViewModel(page.requireActivity().application) as T
    }
}
