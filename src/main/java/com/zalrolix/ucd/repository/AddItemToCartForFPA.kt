package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import kotlin.coroutines.cancellation.CancellationException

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
                try {
                    UCDTemplateRepository.localDataSource.addTemplateToCart(itemId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Log.d("UCDTemplateRepository", "addTemplateToCart failed: $e")
                }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Any other throw from requestFunction returns null. A failed local update is logged and
        // the server response is still returned.
        null
    }
}
