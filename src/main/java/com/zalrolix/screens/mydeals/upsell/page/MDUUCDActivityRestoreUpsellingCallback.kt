/*
 * Adapts handleUpsellingCallback to a function with an untyped list, a flag and an optional
 * response.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

/**
 * UpsellingFragment 恢复回调
 */
class MDUUCDActivityRestoreUpsellingCallback(private val activity: MDUUCDActivity) :
    Function3<List<*>, Boolean, B2BUucdShopProductResponse?, Unit> {
    /**
     * The list cast is unchecked, and the flag is passed as navigateBack.
     */
    override fun invoke(giftBagBox: List<*>, isPreviousDesign: Boolean, b2BUucdShopProductResponse: B2BUucdShopProductResponse?) {
        @Suppress("UNCHECKED_CAST") activity.handleUpsellingCallback(giftBagBox as List<com.zalrolix.ucd.fragment.carousel.GiftBagItem>, isPreviousDesign, b2BUucdShopProductResponse)
    }
}
