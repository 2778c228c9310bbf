/*
 * Sends a cart addition to the repository and then hands the repository's response to the caller's
 * callback on the main dispatcher.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AddToCartResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDDesignViewModel.addItemToCart(
    productId: String,
    designId: String,
    quantity: Int?,
    sizeCode: String,
    colorCode: String,
    sku: String,
    position: Int?,
    variantCode: String,
    onComplete: (AddToCartResponse) -> Unit
) {
    val response = repository.addItemToCart(
        productId,
        designId,
        quantity,
        sizeCode,
        colorCode = colorCode,
        sku = sku,
        position = position,
        variantCode = variantCode
    )

    // The repository call runs on the caller's context; only the callback is moved to the main
    // thread.
    withContext(Dispatchers.Main) {
        onComplete(response)
    }
}
