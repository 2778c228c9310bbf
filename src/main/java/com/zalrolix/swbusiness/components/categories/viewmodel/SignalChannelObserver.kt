package com.zalrolix.swbusiness.components.categories.viewmodel

internal suspend fun CategoryViewModel.observeSignalChannel() {
    // Signals are handled one at a time; a slow refresh delays later ones.
    for (signal in signalChannel) {
        // Each value received refreshes the filtered data for the current category code
        refreshFilteredProducts(categoryModel.categoryCode)
    }
}
