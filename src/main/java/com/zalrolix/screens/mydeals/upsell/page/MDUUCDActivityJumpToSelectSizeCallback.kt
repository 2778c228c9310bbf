/*
 * Adapts the activity's handleSelectSizeCallback to a four-argument function for the size
 * selection screen.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

/**
 * SelectSizeFragment 跳转回调
 */
class MDUUCDActivityJumpToSelectSizeCallback(private val activity: MDUUCDActivity) :
    Function4<String, String, String, B2BUucdShopProductResponse?, Unit> {
    /**
     * The three strings go in order as attribute value, sort caption and product id.
     */
    override fun invoke(first: String, second: String, third: String, b2BUucdShopProductResponse: B2BUucdShopProductResponse?) {
        activity.handleSelectSizeCallback(first, second, third, b2BUucdShopProductResponse)
    }
}
