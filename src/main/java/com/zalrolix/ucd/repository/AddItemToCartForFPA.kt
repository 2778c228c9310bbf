package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

/**
 * Add template item to cart through the given request function
 *
 */
suspend fun addItemToCartForFPA(
    requestFunction: suspend (template: UCDTemplate?, configurations: UCDConfigurations?) -> AddToCartResponse?,
    template: UCDTemplate?,
    configurations: UCDConfigurations?,
): AddToCartResponse? {
    return try {
        requestFunction(template, configurations).also {
            Log.d("UCDTemplateRepository", "addItemToCart response = $it")
            // Mark template as added to cart
            val itemId = configurations?.itemId
            // Unlike addItemToCart, there is no skipToCart check, and the template object is also
            // flagged as in cart.
            if (itemId != null && it != null && it.success == true) {
                template?.setInCart(true)
                UCDTemplateRepository.localDataSource.addTemplateToCart(itemId)
            }
        }
    } catch (e: Throwable) {
        // A throw from requestFunction or from the local update returns null.
        null
    }
}
