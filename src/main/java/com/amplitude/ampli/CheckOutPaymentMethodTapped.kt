/*
 * Builds the payment method tap event: the event type is fixed, and the chosen method goes in as
 * its display string only when one is given.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "CheckOut.PaymentMethod.Tapped" of the tracking plan; properties that are null are left out. */
class CheckOutPaymentMethodTapped(
    paymentMethod: PaymentMethod? = null,
) : BaseEvent() {
    enum class PaymentMethod(val value: String) {
        /**
         * Each constant carries the exact string that is sent, so GOOGLE_PAY is sent as "Google
         * Pay".
         */
        CREDIT_CART("Credit Card"), GOOGLE_PAY("Google Pay"), PAY_PAL("PayPal"), PAY_PAL_PAY_LATER("PayPal Pay Later"), VENMO("Venmo")
    }

    init {
        eventType = "CheckOut.PaymentMethod.Tapped"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (paymentMethod != null) this["paymentMethod"] = paymentMethod.value
            }
    }
}
