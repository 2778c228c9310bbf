/*
 * Runs the favorite request and passes its response, null on failure, to the callback.
 */
package com.zalrolix.ucd.repository

import app.favorite.FavoriteStatusCallback

suspend fun UCDTemplateRepository.addFavoriteProductJob(productId: String, callback: FavoriteStatusCallback) {
    val response = addFavoriteProduct(productId)

    // 回调结果
    callback.invoke(response)
}
