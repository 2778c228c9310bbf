/*
 * Adapts the activity's handleUpsellingCallback to the three-argument function the upselling
 * screen calls.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.zalrolix.ucd.fragment.carousel.GiftBagItem

/**
 * UpsellingFragment 跳转回调
 */
class MDUUCDActivityJumpToUpsellingCallback(private val activity: MDUUCDActivity) :
    Function3<List<GiftBagItem>?, Boolean, B2BUucdShopProductResponse?, Unit> {
    /**
     * The flag is passed as navigateBack, so true returns to a carousel instead of adding items.
     */
    override fun invoke(giftBagBox: List<GiftBagItem>?, isPreviousDesign: Boolean, b2BUucdShopProductResponse: B2BUucdShopProductResponse?) {
        activity.handleUpsellingCallback(giftBagBox, isPreviousDesign, b2BUucdShopProductResponse)
    }
}
