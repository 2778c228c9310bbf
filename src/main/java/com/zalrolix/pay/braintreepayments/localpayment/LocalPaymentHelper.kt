/*
 * Runs a bank-page payment through the Braintree local payment client in three calls.
 * onTokenReceived creates the client. requestPayment needs that client: it builds the request and
 * keeps the prepared page in readyToLaunch, handing its payment id to the caller. onResume handles
 * the return from the page by reading a stored pending request, letting the launcher turn it into
 * a result and tokenizing a success. Errors and cancels go to the listener that BasePayHelper
 * holds.
 */
package com.zalrolix.pay.braintreepayments.localpayment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.braintreepayments.api.localpayment.LocalPaymentAuthRequest
import com.braintreepayments.api.localpayment.LocalPaymentAuthResult
import com.braintreepayments.api.localpayment.LocalPaymentClient
import com.braintreepayments.api.localpayment.LocalPaymentLauncher
import com.braintreepayments.api.localpayment.LocalPaymentPendingRequest
import com.braintreepayments.api.localpayment.LocalPaymentRequest
import com.braintreepayments.api.localpayment.LocalPaymentResult
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.PendingRequestStore
import com.zalrolix.pay.exception.LocalPaymentException
import java.math.RoundingMode

/**
 * Pays through a bank's own page (iDEAL, Bancontact, giropay, P24, Sofort, MyBank, BLIK): the
 * payment is prepared first and its id handed to the caller, who logs the order and then opens
 * the page ([readyToLaunch]); back in the app, the result is turned into a nonce.
 */
class LocalPaymentHelper(activity: FragmentActivity, braintreePayListener: BraintreePayListener) :
    BasePayHelper(activity, braintreePayListener) {
    val payListener: BraintreePayListener get() = listener
    /**
     * One launcher for the helper's whole life; onResume asks it to handle each return to the app.
     */
    val localPaymentLauncher = LocalPaymentLauncher()

    /** Null until a client token arrives. */
    var client: LocalPaymentClient? = null

    /** The prepared bank page, to open once the order is logged. */
    var readyToLaunch: LocalPaymentAuthRequest.ReadyToLaunch? = null

    /**
     * Each new token replaces the client, so later requests and tokenizing use the latest token.
     */
    override fun onTokenReceived(token: String) {
        client = LocalPaymentClient(activity, token, null)
    }

    /**
     * Errors go to payListener, and a prepared page's id goes to callBack. With a null callBack,
     * the page is still kept in readyToLaunch.
     */
    fun requestPayment(params: LocalPaymentParams, callBack: PaymentIdCallBack?) {
        val method = params.paymentMethod
        if (method == null) {
            payListener.onError(LocalPaymentException(IllegalArgumentException("no local payment method")))
            return
        }
        // The request is filled in before the client check, so a missing method is reported even
        // when no token has arrived.
        val request = LocalPaymentRequest(true)
        request.paymentType = method.paymentType
        // The amount is rounded half up to two decimal places: 12.345 becomes "12.35" and 10
        // becomes "10.00".
        request.amount = params.price.setScale(2, RoundingMode.HALF_UP).toString()
        request.currencyCode = params.currency
        request.paymentTypeCountryCode = params.country
        request.givenName = params.givenName
        request.surname = params.surname
        request.email = params.email
        request.phone = params.phoneNumber
        request.isShippingAddressRequired = false
        // Without a client, the token error is reported and readyToLaunch keeps whatever an
        // earlier request left there.
        val client = this.client ?: return reportInvalidToken()
        // Cleared before the call, so a failed request leaves no earlier page ready to open.
        readyToLaunch = null
        client.createPaymentAuthRequest(request) { authRequest ->
            when (authRequest) {
                is LocalPaymentAuthRequest.ReadyToLaunch -> {
                    readyToLaunch = authRequest
                    // A page without a payment id hands the callback an empty string.
                    callBack?.onPaymentIdReceived(authRequest.requestParams.paymentId ?: "")
                }
                is LocalPaymentAuthRequest.Failure -> payListener.onError(LocalPaymentException(authRequest.error))
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // An ordinary resume with no stored request does nothing.
        val pending = PendingRequestStoreHelper.getPendingRequest(activity, "LOCAL_PAYMENT_PENDING_REQUEST") ?: return
        try {
            when (val result = localPaymentLauncher.handleReturnToApp(LocalPaymentPendingRequest.Started(pending), activity.intent)) {
                is LocalPaymentAuthResult.Success ->
                    client?.tokenize(activity, result, LocalPaymentResultCallback(this)) ?: reportInvalidToken()
                is LocalPaymentAuthResult.Failure -> payListener.onError(LocalPaymentException(result.error))
                is LocalPaymentAuthResult.NoResult -> payListener.onCancel()
            }
        } catch (e: Exception) {
            payListener.onError(LocalPaymentException(e))
        } finally {
            // The finally block runs on every branch, exceptions included. Clearing the stored
            // request and the intent's data stops a later resume from handling the same return
            // again.
            PendingRequestStore.clearLocalPaymentRequest(activity)
            activity.intent?.data = null
        }
    }

    /**
     * Maps the tokenize result onto the listener: the nonce on success, the error wrapped in
     * LocalPaymentException, or a cancel.
     */
    fun handleLocalPaymentResult(result: LocalPaymentResult) {
        when (result) {
            is LocalPaymentResult.Success -> payListener.onNonceReceived(result.nonce)
            is LocalPaymentResult.Failure -> payListener.onError(LocalPaymentException(result.error))
            is LocalPaymentResult.Cancel -> payListener.onCancel()
        }
    }
}
