/*
 * Adapts handleSelectSizeCallback to a four-argument function with non-null strings.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

/**
 * SelectSizeFragment 恢复回调
 */
class MDUUCDActivityRestoreSelectSizeCallback(private val activity: MDUUCDActivity) :
    Function4<String, String, String, B2BUucdShopProductResponse?, Unit> {
    /**
     * The strings go in order as attribute value, sort caption and product id; the response may be
     * null.
     */
    override fun invoke(first: String, second: String, third: String, b2BUucdShopProductResponse: B2BUucdShopProductResponse?) {
        activity.handleSelectSizeCallback(first, second, third, b2BUucdShopProductResponse)
    }
}
