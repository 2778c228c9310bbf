/*
 * Starts Google Pay payments through Braintree and builds the card payment method JSON. The Google
 * Pay client exists only after onTokenReceived has run with a client token, and until then
 * requestPayment reports an invalid token instead of sending anything. requestPayment turns the
 * params into a final-price request that asks for no contact or shipping data, and a
 * GooglePayResultHandler bound to this helper receives the outcome. A launcher with its own result
 * handler is made in onCreate.
 */
package com.zalrolix.pay.braintreepayments.google

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.braintreepayments.api.googlepay.GooglePayClient
import com.braintreepayments.api.googlepay.GooglePayLauncher
import com.braintreepayments.api.googlepay.GooglePayRequest
import com.braintreepayments.api.googlepay.GooglePayTotalPriceStatus
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import org.json.JSONArray
import org.json.JSONObject
import payments.google.GooglePayResultHandler

class GooglePayHelper(
    activity: FragmentActivity,
    listener: BraintreePayListener
) : BasePayHelper(
    activity,
    listener
) {
    internal var googlePayClient: GooglePayClient? = null
    internal var googlePayLauncher: GooglePayLauncher? = null

    override fun onTokenReceived(token: String) {
        // Replaces any earlier client, so a new token takes effect for the next requestPayment.
        googlePayClient = GooglePayClient(activity, token)
    }

    /**
     * The price is sent as plain decimal text without an exponent: 9.99 becomes "9.99".
     */
    fun requestPayment(paymentParams: GooglePaymentParams) {
        // Build the request object
        val googlePayRequest = GooglePayRequest(
            paymentParams.currency,
            paymentParams.price.toPlainString(),
            GooglePayTotalPriceStatus.TOTAL_PRICE_STATUS_FINAL
        ).apply {
            // No phone number, shipping address or email is asked for, and the shipping parameters
            // are null to match.
            isPhoneNumberRequired = false
            isShippingAddressRequired = false
            shippingAddressParameters = null
            isEmailRequired = false
        }

        // Copied into a local value so the null check smart-casts, which the mutable property
        // would not allow.
        val client = googlePayClient
        if (client != null) {
            client.createPaymentAuthRequest(
                googlePayRequest,
                GooglePayResultHandler(this)
            )
        } else {
            reportInvalidToken()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // A new launcher and result handler bound to this helper are created each time onCreate
        // runs.
        googlePayLauncher = GooglePayLauncher(activity, GooglePayResultHandler(this));
    }

    companion object {
        /**
         * Creates the JSON object of card payment related settings.
         *
         * @param allowedCardNetworks Network codes to allow: 1 AMEX, 2 DISCOVER, 3 JCB, 4 MASTERCARD, 5 VISA.
         *                            Other codes are ignored.
         */
        @JvmStatic
        fun buildCardPaymentMethod(allowedCardNetworks: Collection<Int>): JSONObject = JSONObject()
            .put("type", "CARD")
            .put(
                "parameters",
                JSONObject()
                    .put(
                        "allowedAuthMethods",
                        JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS")
                    )
                    .put(
                        "allowedCardNetworks", JSONArray()
                            .also { cardNetworks ->
                                for (cardNetwork in allowedCardNetworks) {
                                    // Codes map to network names in input order, other codes add
                                    // nothing and duplicates add duplicate entries, so [5, 4, 9]
                                    // gives ["VISA", "MASTERCARD"] and an empty collection gives
                                    // an empty array.
                                    when (cardNetwork) {
                                        1 -> cardNetworks.put("AMEX")
                                        2 -> cardNetworks.put("DISCOVER")
                                        3 -> cardNetworks.put("JCB")
                                        4 -> cardNetworks.put("MASTERCARD")
                                        5 -> cardNetworks.put("VISA")
                                    }
                                }
                            }
                    )
            )
    }
}
