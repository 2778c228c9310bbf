package com.zalrolix.swbusiness.components.searchresult.screens

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalrolix.swbusiness.components.searchresult.viewmodel.SearchViewModel

/** Builds the search results screen's view model with its default search use case. */
object SearchViewModelFactory {
    fun create(): ViewModelProvider.Factory = viewModelFactory {
        initializer { SearchViewModel() }
    }
}
