/*
 * Fetches reviews and stores their reviewsData in selectedDesignSource; a null result leaves it
 * unchanged.
 */
package com.zalrolix.ucd.fragment.viewmodels

/**
 * fetch customer reviews in UUCD
 *
 */
internal suspend fun UucdViewModel.fetchReviews() {
    val reviewResult = templateRepository.fetchProductReviews(productId, favoriteProductId) ?: return
    selectedDesignSource.value = reviewResult.reviewsData
}
