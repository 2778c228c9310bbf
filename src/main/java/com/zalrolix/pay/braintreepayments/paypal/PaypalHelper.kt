/*
 * Runs Braintree PayPal checkout, which leaves the app and returns through an app link.
 * requestPayment needs the client made in onTokenReceived and otherwise reports an invalid token.
 * A pending request stored under PAYPAL_PENDING_REQUEST links the departure and the return:
 * onCreate restores it into the launcher, and onResume passes it with the activity intent to the
 * launcher. onResume then routes the outcome to tokenize, onError or onCancel, and afterwards
 * clears the stored request and the intent data.
 */
package com.zalrolix.pay.braintreepayments.paypal

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.braintreepayments.api.paypal.PayPalCheckoutRequest
import com.braintreepayments.api.paypal.PayPalClient
import com.braintreepayments.api.paypal.PayPalLauncher
import com.braintreepayments.api.paypal.PayPalPaymentAuthResult
import com.braintreepayments.api.paypal.PayPalPaymentIntent
import com.braintreepayments.api.paypal.PayPalPaymentUserAction
import com.braintreepayments.api.paypal.PayPalPendingRequest
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.PendingRequestStore
import com.zalrolix.pay.exception.PayPalPayException
import payments.paypal.PayPalResultHandler

class PaypalHelper(
    activity: FragmentActivity,
    appLinkReturnUrl: String,
    sessionId: String?,
    braintreePayListener: BraintreePayListener
) : BasePayHelper(
    activity,
    braintreePayListener
) {
    private val appLinkReturnUrl = appLinkReturnUrl
    private val sessionId = sessionId
    private var paypalClient: PayPalClient? = null
    /**
     * Built at construction because both onCreate and onResume use it.
     */
    internal val paypalLauncher: PayPalLauncher =  PayPalLauncher(activity)

    override fun onTokenReceived(token: String) {
        Log.i("PaypalHelper", "Initializing PayPal client with return URL: $appLinkReturnUrl")
        // The return URL string is parsed into the Uri where the browser flow comes back, and
        // sessionId may be null.
        paypalClient = PayPalClient(activity, token, Uri.parse(appLinkReturnUrl), sessionId)
    }

    fun requestPayment(paymentParams: PaypalPaymentParams) {
        // Build the request object
        val payPalCheckoutRequest = PayPalCheckoutRequest(paymentParams.price.toPlainString(), false).apply {
            // A null or empty display name is sent as null, so the "" default from
            // PaypalPaymentParams never reaches PayPal.
            displayName = paymentParams.displayName.takeUnless { it.isNullOrEmpty() }
            // AUTHORIZE asks PayPal to authorize the funds rather than capture them at once.
            intent = PayPalPaymentIntent.AUTHORIZE
            currencyCode = paymentParams.currency
            shouldOfferPayLater = paymentParams.shouldOfferPayLater
            userAction = PayPalPaymentUserAction.USER_ACTION_COMMIT
            isShippingAddressRequired = false
        }
        val client = paypalClient
        if (client != null) {
            client.createPaymentAuthRequest(activity, payPalCheckoutRequest, PayPalResultHandler(this))
        } else { reportInvalidToken() }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Any Throwable while reading or restoring clears the stored request, so a bad entry is
        // dropped instead of failing again on the next onCreate.
        try {
            val pendingRequestString = PendingRequestStoreHelper.getPendingRequest(
                activity,
                "PAYPAL_PENDING_REQUEST"
            )
                ?.let { pendingRequest ->
                    PayPalPendingRequest.Started(pendingRequest)
                }
            if (pendingRequestString != null) {
                // Restore the stored pending PayPal request into the launcher
                paypalLauncher.restorePendingRequest(pendingRequestString.pendingRequestString);
            }
        } catch (t: Throwable) {
            PendingRequestStore.clearPaypalRequest(activity)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val pendingRequestString = PendingRequestStoreHelper.getPendingRequest(
            activity,
            "PAYPAL_PENDING_REQUEST",
        )?.let { pendingRequest ->
            PayPalPendingRequest.Started(pendingRequest)
        }
        // With no stored request there is nothing to handle, and resume does nothing more.
        if (pendingRequestString != null) {
            try {
                val paypalPaymentAuthResult = paypalLauncher.handleReturnToApp(
                    pendingRequestString,
                    activity.intent
                )
                when (paypalPaymentAuthResult) {
                    is PayPalPaymentAuthResult.Success -> paypalClient?.let {
                        // If no token has arrived yet, a successful authorization is reported as
                        // an invalid token.
                        it.tokenize(paypalPaymentAuthResult, PayPalResultHandler(this))
                    } ?: run { reportInvalidToken() }

                    is PayPalPaymentAuthResult.Failure -> {
                        val error = paypalPaymentAuthResult.error
                        listener.onError(PayPalPayException(error))
                    }

                    is PayPalPaymentAuthResult.NoResult -> {
                        listener.onCancel()
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while handling the return are wrapped in PayPalPayException.
                listener.onError(PayPalPayException(e))
            } finally {
                // Clearing in finally, whatever the outcome, stops a later onResume from handling
                // the same return again.
                PendingRequestStore.clearPaypalRequest(activity)
                activity.intent?.data = null
            }
        }
    }

}
