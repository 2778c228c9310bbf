/*
 * Opens PromoCodeDialog with the cart summary and a flag telling whether a promo code is already
 * set, and makes the activity the dialog's forceUpdateTarget.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.os.Bundle
import android.view.View
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class PromoCodeClickListener(val activity: UpsellShoppingCartActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val f = PromoCodeDialog()
            f.forceUpdateTarget = activity
            val args = Bundle()
            args.putSerializable("OrderSummary", activity.cartSummary)
            // A code made only of spaces or control characters counts as absent. A null code
            // throws here, and the catch logs it, so no dialog opens.
            args.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode()!!.trim { it <= ' ' }.isEmpty())
            f.arguments = args
            f.show(activity.getSupportFragmentManager(), "PromoCodeDialog")
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

    }
}
