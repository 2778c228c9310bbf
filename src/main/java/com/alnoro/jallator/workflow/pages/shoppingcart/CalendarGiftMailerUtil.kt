/*
 * Keeps the cart's gift mailer upsell in step with the rectangle calendar settings. This happens
 * only when a gift mailer product id and an upselling key both exist. If the mailer is enabled,
 * the key is added to the cart upsellings and checked; if not, it is removed and unchecked.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import com.alnoro.jallator.Cart
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager

object CalendarGiftMailerUtil {

    @JvmStatic fun syncGiftMailerInCart() {
        val spuType = CALPhotoBook.CALBookType.RectangleCalendar
        val mpId = MyDealsSDKManager.getInstance().giftMailerMdProductId
        if (mpId.isNotEmpty()) {
            // A null upselling key ends the call and leaves the cart unchanged.
            val giftCardUpSellingKey: String = CALPhotoBookManager.getInstance(spuType).giftMailerUpsellingKey ?: return
            if (!CALPhotoBookManager.getInstance(spuType).giftMailerEnabled) {
                // When upsellings is null, only the checked state is changed.
                Cart.getInstance().upsellings?.remove(giftCardUpSellingKey)
                Cart.getInstance().setPhotoBoxChecked(giftCardUpSellingKey, false)
            } else {
                Cart.getInstance().upsellings?.add(giftCardUpSellingKey)
                Cart.getInstance().setPhotoBoxChecked(giftCardUpSellingKey, true)
            }
        }
    }
}
