/*
 * Runs a Venmo payment through the base pay helper. When a token arrives, a client is built with
 * the app link return URL and the profile id. startPayment turns VenmoPaymentParams into a
 * multi-use, vaulted, final-amount request. When the user comes back, onResume reads the stored
 * pending request, hands the activity intent to the launcher, and sends the outcome to the
 * listener. It then clears the stored request and the intent data. onCreate restores a stored
 * request into the launcher, and a failed restore clears it.
 */
package com.zalrolix.pay.braintreepayments.venmo

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.venmo.VenmoCallbackAdapter
import com.braintreepayments.api.venmo.VenmoClient
import com.braintreepayments.api.venmo.VenmoLauncher
import com.braintreepayments.api.venmo.VenmoPaymentAuthResult
import com.braintreepayments.api.venmo.VenmoPaymentMethodUsage
import com.braintreepayments.api.venmo.VenmoPendingRequest
import com.braintreepayments.api.venmo.VenmoRequest
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.PendingRequestStore
import com.zalrolix.pay.exception.VenmoPayException
import java.math.RoundingMode

class VenmoHelper(
    activity: FragmentActivity,
    private val appLinkReturnUrl: String,
    private val profileId: String?,
    braintreePayListener: BraintreePayListener,
) : BasePayHelper(
    activity,
    braintreePayListener
) {
    /**
     * Stays null until onTokenReceived, and startPayment and onResume report an invalid token
     * while it is null.
     */
    private var client: VenmoClient? = null

    internal val launcher: VenmoLauncher = VenmoLauncher(activity)

    override fun onTokenReceived(token: String) {
        Log.i(
            TAG,
            "Initializing Venmo client with return URL: $appLinkReturnUrl",
        )
        // The return URL is parsed as given, so an unparsable string still yields a Uri object.
        client = Uri.parse(appLinkReturnUrl).let {
            VenmoClient(activity, token, it, profileId)
        }
    }

    public fun startPayment(params: VenmoPaymentParams) {
        val request = VenmoRequest(VenmoPaymentMethodUsage.MULTI_USE)
        // An empty displayName is sent as null rather than as an empty string.
        request.displayName = params.displayName.let {
            if (TextUtils.isEmpty(it)) {
                null
            } else {
                it
            }
        }
        // The price is rounded to two decimals with HALF_UP. For example, 12.345 becomes "12.35"
        // and 10 becomes "10.00".
        request.totalAmount = params.price.setScale(
            2,
            RoundingMode.HALF_UP
        ).toString()
        request.isFinalAmount = true
        request.shouldVault = true
        // The per-request profileId is taken from params, separate from the profileId given to the
        // client. An empty value becomes null.
        request.profileId = params.profileId.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }
        // The client is copied to a local val so the null check holds for the call below.
        val client = this.client
        if (client != null) {
            client.createPaymentAuthRequest(
                activity, request, VenmoCallbackAdapter(this)
            )
        } else {
            reportInvalidToken()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Any Throwable while restoring clears the stored Venmo request, so a corrupt entry is not
        // retried on each create.
        try {
            PendingRequestStoreHelper.getPendingRequest(
                activity, "VENMO_PENDING_REQUEST"
            )?.let {
                VenmoPendingRequest.Started(it)
            }?.let {
                launcher.restorePendingRequest(it.pendingRequestString)
            }
        } catch (throwable: Throwable) {
            PendingRequestStore.clearVenmoRequest(activity)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val pendingRequest = PendingRequestStoreHelper.getPendingRequest(
            activity,
            "VENMO_PENDING_REQUEST",
        )
        // onResume only acts when a pending request was stored under "VENMO_PENDING_REQUEST".
        val startedPendingRequest = pendingRequest?.let {
            VenmoPendingRequest.Started(
                it
            )
        }
        if (startedPendingRequest != null) {
            // The listener hears onPaymentStarted before the return is handled, whatever the
            // outcome.
            listener.onPaymentStarted()
            try {
                val result = launcher.handleReturnToApp(
                    startedPendingRequest,
                    activity.intent,
                )
                when (result) {
                    is VenmoPaymentAuthResult.Success -> {
                        // A Success result is tokenized only if a client exists. Without one,
                        // reportInvalidToken runs instead.
                        client?.tokenize(
                            result,
                            VenmoCallbackAdapter(this)
                        ) ?: reportInvalidToken();
                    }

                    is VenmoPaymentAuthResult.Failure -> {
                        listener.onError(
                            VenmoPayException(result.error)
                        );
                    }

                    is VenmoPaymentAuthResult.NoResult -> {
                        // NoResult is reported to the listener as a cancel, not as an error.
                        listener.onCancel();
                    }

                }
            } catch (exception: Exception) {
                // An exception from handleReturnToApp or tokenize reaches the listener wrapped in
                // VenmoPayException.
                listener.onError(VenmoPayException(exception))
            } finally {
                // The pending request is consumed once the app has handled the return.
                PendingRequestStore.clearVenmoRequest(activity);
                // The returned URI is removed from the activity intent, so a later resume finds no
                // return data there.
                activity.intent?.data = null
            }
        }
    }

    companion object {
        private const val TAG = "VenmoHelper"
    }
}
