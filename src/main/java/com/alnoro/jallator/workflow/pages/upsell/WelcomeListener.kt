/*
 * Reacts to My Deals status callbacks for the Free Schnorrers offer, using the shared state in
 * `FreeSchnorrersHelper` to choose where the user goes next. On checkout in variant C, it applies
 * the stored config and starts normal deals. On back, it either refills the cart with the saved
 * upsell items and opens the post upsell, or falls through to the regular go-back flow.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

class WelcomeListener(
    checkout: ProductCheckoutManager.CHECKOUT,
    paymentMethod: PaymentMethod,
    tag: String,
    private val paymentActivity: BasePaymentActivity
) : MyDealStatusManager.MyDealsStatusListener {

    override fun onCheckOut(
        activityContext: FragmentActivity,
        isCheckOutClick: Boolean
    ) {
        // Other variants do nothing on checkout in this listener.
        if (FreeSchnorrersHelper.variant.equals("C", ignoreCase = true)) {
            MyDealsSDKManager
                .applyMyDealsConfig(FreeSchnorrersHelper.upsellConfig)
            val param = UpSellPaymentParam()
            MyDealsHelper.getInstance().startNormalDeals(paymentActivity, param)
        }
    }

    override fun onNoThanks(upsellActivity: FragmentActivity) {

    }

    /**
     * Back 回normal deal upsell
     */
    override fun onBack(
        activity: Activity,
        type: MyDealStatusManager.GoBackUpSellType?,
        actionType: MyDealStatusManager.GoBackActionType?
    ) {
        // Either condition leads into the post upsell; for example, variant A with "post_upsell"
        // products still takes this path.
        if (FreeSchnorrersHelper.isVariantBOrC() || FreeSchnorrersHelper.hasPostUpsellProducts()) {
            // The cart is refilled from the saved items before `startPostUpsell`, so the post
            // upsell starts with them.
            Cart.getInstance().clear()
            for (item in FreeSchnorrersHelper.upsellItems) {
                Cart.getInstance().addCartItem(item)
            }
            // Upsell entry to post upsell
            UpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.NORMAL_POST_PCU)
            MyDealsHelper.getInstance().startPostUpsell(
                activity,
                FreeSchnorrersHelper.upsellConfig,
                UpSellPaymentParam()
            )
            // `reset` runs after `startPostUpsell` has received `upsellConfig`, because `reset`
            // replaces the config with an empty object and finishes the upsell cart screen.
            if (FreeSchnorrersHelper.isVariantBOrC()) {
                FreeSchnorrersHelper.reset(isRestoreCartItem = true)
            }
            // This is checked after `reset`, which empties `upsellConfig`, so for B or C it is
            // false and only other variants clear the items here.
            if (FreeSchnorrersHelper.hasPostUpsellProducts()) {
                FreeSchnorrersHelper.upsellItems.clear()
            }
        } else {
            // `type` must be non-null on this path, or the `!!` throws.
            MyDealsHelper.getInstance()
                .goBackFromUpsell(activity, type!!, true)
        }
    }

    override fun onGoFPUpsell(
        context: Activity,
        type: MD_UPSELL_TYPE?,
        holidaySource: HolidaySource?,
        isCalendarDateChanged: Boolean,
        comeFrom: COME_FROM
    ) {

    }
}
