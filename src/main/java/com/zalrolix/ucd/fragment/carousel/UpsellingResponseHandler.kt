/*
 * Handles two asynchronous results for the upselling fragment, chosen by kind. Kind 0 stores the
 * product details and starts a gift bag fetch when both ids are known. Any other kind hides the
 * progress and hands the gift bags to mergeCallback.
 */
package com.zalrolix.ucd.fragment.carousel

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

class UpsellingResponseHandler(
    private val fragment: MDUpsellingFragment,
    private val kind: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (kind) {
        // Product details loaded: fetch more gift bags when both ids are known
        0 -> {
            val pdpInfo = p1 as B2BUucdShopProductResponse?
            fragment.run {
                // The product is stored even when the response is null.
                product = pdpInfo
                val productId = productId
                if (!productId.isNullOrEmpty()) {
                    val designId = designId
                    if (!designId.isNullOrEmpty()) {
                        getMoreGiftBag(
                            pdpInfo?.productAttributes?.find { it.caption_key == "size" }?.values?.size ?: 0,
                            productId,
                            designId
                        )
                        // The progress stays visible here because the fetch is still running.
                        return@run
                    }
                }
                hideProgress()
            }
            Unit
        }

        // Gift bag items ready: hand them to the merge callback
        else -> {
            // The list must not be null, or the cast throws.
            val giftBag = p1 as List<GiftBagItem>
            fragment.run {
                hideProgress()
                // The merge is called with false and with the product stored by kind 0.
                mergeCallback?.invoke(giftBag, false, product)
            }
            Unit
        }
    }
}
