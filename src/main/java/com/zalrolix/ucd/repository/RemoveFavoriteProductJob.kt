/*
 * Removes a favorite product through the repository, then passes the response it gets to the given
 * callback.
 */
package com.zalrolix.ucd.repository

import app.favorite.FavoriteStatusCallback

internal suspend fun removeFavoriteProductJob(productId: String, onResponse: FavoriteStatusCallback) {
    val response = UCDTemplateRepository.removeFavoriteProduct(productId)
    onResponse.invoke(response)
}
