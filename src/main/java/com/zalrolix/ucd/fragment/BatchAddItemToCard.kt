package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AddToCartResponse

// Suspend entry point for batch add item to card.
internal suspend fun runBatchAddItemToCard(
    viewModel: UCDDesignViewModel,
    templates: List<*>,
    callback: (AddToCartResponse) -> Unit
) {
    val response = viewModel.repository.batchAddItemToCart(templates)
    // The callback runs on the caller's dispatcher; there is no switch to Main here.
    callback(response)
}
