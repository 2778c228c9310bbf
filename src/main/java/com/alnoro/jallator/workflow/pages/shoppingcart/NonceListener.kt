/*
 * Receives the Braintree payment result for the shopping cart page. On a nonce it builds
 * BtPayParams from the cart's promo code, the upsell pending flag and the host activity's payment
 * method. It then passes them with the upsell type to the checkout factory chosen by the
 * activity's checkout type. On cancel or error it clears the activity's payment-in-progress flag,
 * registers the promo overlay receiver again and turns off the fragment's loading state; errors
 * are also logged first.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.util.Log
import com.braintreepayments.api.core.PaymentMethodNonce
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.params.BtPayParams

class NonceListener(private val fragment: ShoppingCartFragment) : BraintreePayListener {
    override fun onNonceReceived(paymentMethodNonce: PaymentMethodNonce) {
        // These casts require the host activity to be both a ShoppingCartActivity and a
        // BasePaymentActivity; any other host throws ClassCastException.
        val from = (fragment.activity as ShoppingCartActivity).checkoutType
        val couponCode = Cart.getInstance().getPromoCode()
        val upsellType = (fragment.activity as ShoppingCartActivity).upsellType
        val data = BtPayParams(
            "", UpsellManager.getInstance().pendingFlag,
            couponCode, paymentMethodNonce,
            (fragment.activity as BasePaymentActivity).paymentMethod, false, false,
            PaymentActivity.enablePaypalPayLater(), "", "", "", "", ""
        )
        val factory = ProductCheckoutManager.getCheckoutFactory(from)
        factory.checkoutBraintree(fragment.activity as ShoppingCartActivity, upsellType, data)
    }

    override fun onCancel() {
        val cartActivity = fragment.cartActivity
        if (cartActivity != null) {
            cartActivity.paymentInProgress = false
            cartActivity.registerPromoOverlayReceiver()
        }
        // This runs even when cartActivity is null, so the loading state is cleared in every case.
        fragment.setLoadingState(false)
    }

    override fun onError(ex: java.lang.Exception) {
        Log.e("NonceListener", "Braintree checkout failed", ex)
        val cartActivity = fragment.cartActivity
        if (cartActivity != null) {
            cartActivity.paymentInProgress = false
            cartActivity.registerPromoOverlayReceiver()
        }
        fragment.setLoadingState(false)
    }
}
