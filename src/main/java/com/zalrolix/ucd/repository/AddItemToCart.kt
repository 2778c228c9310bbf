/*
 * Sends an add-to-cart request for a template through the UCD API service and, on a successful
 * response, records the item as in the cart in local storage. Most request arguments come from the
 * configurations and template, with 0, null or empty values where fields are missing. Cancellation
 * is rethrown; any other failure returns null.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.utils.isCalendarProduct
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.network.UCDApiStores
import com.zalrolix.ucd.utils.getNoEditTextCount
import kotlin.coroutines.cancellation.CancellationException

/**
 * Add template item to cart
 *
 */
suspend fun addItemToCart(
    sessionKey: String?,
    configurations: UCDConfigurations?,
    template: UCDTemplate?,
    sourceTemplateId: String,
    quantity: Int?,
    shippingCode: String?,
    isFastBatch: Boolean,
    uploadIdsForCart: List<String>?,
    templateSpecId: Int?,
    productVariantId: String?,
    editedDesignThumbnails: String?,
    authToken: String?,
    skipToCart: Int?,
    cartToken: String?
): AddToCartResponse? {
    return try {
        val paType = ApiClient.SourceType.UCD
        // The service is fetched on each call, so a failure here is caught below and also returns
        // null.
        val service = ApiClient.getService(paType, UCDApiStores::class.java)
        // Arguments are positional, so their order must match the service method's parameters. For
        // example, upload IDs a and b are sent as "[a,b]", and a calendar product sends null in
        // place of the option ID.
        service.addItemToCart(
            sessionKey.orEmpty(),
            0,
            configurations?.itemDir,
            template?.toXmlJson(configurations),
            0,
            configurations?.designId?.toIntOrNull(),
            false,
            configurations?.dieCut?.currentDieCutId ?: 0,
            configurations?.foilStampColorId ?: 0,
            configurations?.foilStampId ?: 0,
            sourceTemplateId,
            quantity,
            shippingCode,
            if (isFastBatch) 1 else 0,
            uploadIdsForCart?.joinToString(",", "[", "]"),
            configurations?.flags?.upgradeCardstock ?: 0,
            templateSpecId,
            if (configurations.isCalendarProduct()) null else configurations?.optionId,
            getNoEditTextCount(template, configurations),
            configurations?.designId?.toString(),
            template?.subTemplates?.firstOrNull { it.isBack() }?.selectedLayoutId ?: "",
            productVariantId,
            editedDesignThumbnails,
            authToken,
            skipToCart,
            cartToken
        ).also {
            Log.d("UCDTemplateRepository", "addItemToCart response = $it")
            // Mark template as added to cart
            val itemId = configurations?.itemId
            // The local record is written only for a confirmed success with an item ID. It is
            // skipped when success is null or false, or when skipToCart is 1.
            if (itemId != null && it != null && it.success == true && skipToCart != 1) {
                try {
                    UCDTemplateRepository.localDataSource.addTemplateToCart(itemId)
                } catch (e: CancellationException) {
                    // Rethrowing lets the coroutine stop instead of logging the cancel as a failed
                    // local update.
                    throw e
                } catch (e: Throwable) {
                    Log.d("UCDTemplateRepository", "addTemplateToCart failed: $e")
                }
            }
        }
    } catch (e: CancellationException) {
        // Cancellation must propagate rather than become a null result.
        throw e
    } catch (e: Throwable) {
        // Any other throw from the request yields null, the same as a null response. A failed
        // local cart update is logged and the server response is still returned.
        Log.d("UCDTemplateRepository", "addItemToCart failed: $e")
        null
    }
}
