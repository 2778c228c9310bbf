/*
 * Drives a Braintree SEPA Direct Debit payment for a host activity. A client is built only once
 * the base helper delivers a token, and startPayment turns the entered details into a one-off
 * mandate request on that client. The flow leaves the app, so the lifecycle callbacks pick it back
 * up. onCreate restores a stored pending request into the launcher. onResume resolves the return,
 * tokenizing on success and reporting failure or cancellation to the listener.
 */
package com.zalrolix.pay.braintreepayments.sepa

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.pay.sepa.SepaPayCallbacks
import com.braintreepayments.api.core.PostalAddress
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitClient
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitLauncher
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitMandateType
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPaymentAuthResult
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPendingRequest
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitRequest
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.PendingRequestStore
import com.zalrolix.pay.exception.SepaPayException

class SEPAPayHelper(activity: FragmentActivity, braintreePayListener: BraintreePayListener): BasePayHelper(activity, braintreePayListener) {

    /**
     * Created at construction, so it exists before the lifecycle callbacks below use it.
     */
    val launcher = SEPADirectDebitLauncher(activity)
    /**
     * Stays null until onTokenReceived runs, and every call through it falls back to
     * reportInvalidToken while it is null.
     */
    var client: SEPADirectDebitClient? = null

    override fun onTokenReceived(token: String) {
        client = SEPADirectDebitClient(activity, token, null)
    }

    fun startPayment(sepaPaymentParams: SEPAPaymentParams) {
        val request = SEPADirectDebitRequest()
        request.accountHolderName = sepaPaymentParams.accountHolderName
        request.customerId = sepaPaymentParams.customerId
        request.iban = sepaPaymentParams.iban
        // Each payment asks for a single-use mandate rather than a recurring one.
        request.mandateType = SEPADirectDebitMandateType.ONE_OFF
        request.locale = Localize.getLocaleString()
        // The billing address carries only the two-letter country code from the params.
        val billingAddress = PostalAddress()
        billingAddress.countryCodeAlpha2 = sepaPaymentParams.countryCode
        request.billingAddress = billingAddress

        // The outcome of the auth request goes to SepaPayCallbacks, which is bound to this helper.
        client?.createPaymentAuthRequest(request, SepaPayCallbacks(this))
            ?: reportInvalidToken()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        try {
            // If nothing is stored under this key, no flow was in progress and there is nothing to
            // restore.
            val record = PendingRequestStoreHelper.getPendingRequest(activity, "SEPA_DIRECT_DEBIT_PENDING_REQUEST") ?: return
            launcher.restorePendingRequest(SEPADirectDebitPendingRequest.Started(record).pendingRequestString)

        } catch (t: Throwable) {
            // A stored value that cannot be restored is cleared from the store, so the failure
            // does not escape onCreate.
            PendingRequestStore.clearSepaRequest(activity)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val pendingRequestStr = PendingRequestStoreHelper.getPendingRequest(activity, "SEPA_DIRECT_DEBIT_PENDING_REQUEST") ?: return
        val pendingRequest = SEPADirectDebitPendingRequest.Started(pendingRequestStr)
        try {
            // The activity's current intent carries the return from the SEPA flow, and the result
            // falls into one of the three cases below.
            val result = launcher.handleReturnToApp(pendingRequest, activity.intent)
            when (result) {
                is SEPADirectDebitPaymentAuthResult.Success -> {
                    // A success still needs tokenizing, which again depends on a client built from
                    // a received token.
                    client?.tokenize(result, SepaPayCallbacks(this)) ?: reportInvalidToken()
                }

                is SEPADirectDebitPaymentAuthResult.Failure -> {
                    listener.onError(SepaPayException(result.error))
                }

                is SEPADirectDebitPaymentAuthResult.NoResult -> {
                    // NoResult is reported as a cancel, not an error.
                    listener.onCancel()
                }
            }
        } catch (e: Exception) {
            listener.onError(SepaPayException(e))
        } finally {
            // The pending request is consumed whatever the outcome
            PendingRequestStore.clearSepaRequest(activity)
            // Nulling the intent data, together with clearing the store, stops a later onResume
            // from handling the same return twice.
            activity.intent?.data = null
        }
    }
}
