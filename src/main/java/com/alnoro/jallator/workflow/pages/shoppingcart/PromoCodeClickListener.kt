/*
 * On a tap, opens PromoCodeDialog with the cart summary and a flag for whether a promo code is
 * already set, and sets the dialog's forceUpdateTarget to this fragment. In My Deals upsell mode
 * the dialog opens only when MyDealsHelper.isPcuPending() is true. Any exception is logged and
 * swallowed, so a failure simply leaves the dialog closed.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.os.Bundle
import android.view.View
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

class PromoCodeClickListener(private val fragment: ShoppingCartFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            MyDealsSDKManager.getInstance()
            if (MDUpsellManager.getInstance().isUpsellMode) {
                MyDealsHelper.getInstance()
                if (!MyDealsHelper.isPcuPending()) {
                    return
                }
            }
            // This local shadows the fragment property, so the cart fragment is reached as
            // this.fragment below.
            val fragment = PromoCodeDialog()
            fragment.forceUpdateTarget = this.fragment
            val bundle = Bundle()
            bundle.putSerializable("OrderSummary", this.fragment.cartSummary)
            // A null promo code throws here and ends in the catch, so no dialog is shown.
            bundle.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode()!!.isEmpty())
            fragment.setArguments(bundle)
            fragment.show(this.fragment.fragmentManager!!, "PromoCodeDialog")
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }
}
