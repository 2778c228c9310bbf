// Stand-in for the Braintree SDK v5 3D Secure module (payment processing, not served here). It verifies
// nothing: auth requests fail, the launcher shows no challenge, and no verified nonce is made.
package com.braintreepayments.api.threedsecure

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.card.BinData
import com.braintreepayments.api.card.CardNonce

private fun unavailable() = UnsupportedOperationException("3D Secure through Braintree is not available in this build")

class ThreeDSecureInfo(val threeDSecureVersion: String?, val lookupTransactionStatus: String?)

class ThreeDSecureNonce(string: String, isDefault: Boolean, lastFour: String, binData: BinData, val threeDSecureInfo: ThreeDSecureInfo) :
    CardNonce(string, isDefault, lastFour, binData)

class ThreeDSecurePostalAddress {
    var givenName: String? = null
    var surname: String? = null
    var streetAddress: String? = null
    var extendedAddress: String? = null
    var locality: String? = null
    var postalCode: String? = null
    var countryCodeAlpha2: String? = null
}

class ThreeDSecureAdditionalInformation {
    var shippingAddress: ThreeDSecurePostalAddress? = null
    var shippingMethodIndicator: String? = null
    var productCode: String? = null
    var deliveryTimeframe: String? = null
    var deliveryEmail: String? = null
    var reorderIndicator: String? = null
    var accountAgeIndicator: String? = null
    var accountCreateDate: String? = null
    var accountChangeIndicator: String? = null
    var accountChangeDate: String? = null
    var shippingAddressUsageIndicator: String? = null
    var shippingAddressUsageDate: String? = null
    var transactionCountDay: String? = null
    var transactionCountYear: String? = null
    var accountPurchases: String? = null
    var fraudActivity: String? = null
    var paymentAccountIndicator: String? = null
    var paymentAccountAge: String? = null
    var addressMatch: String? = null
    var accountId: String? = null
    var ipAddress: String? = null
    var orderDescription: String? = null
    var userAgent: String? = null
    var authenticationIndicator: String? = null
}

enum class ThreeDSecureRequestedExemptionType { LOW_VALUE }

enum class ThreeDSecureShippingMethod { SAME_DAY, EXPEDITED, PRIORITY, GROUND, ELECTRONIC_DELIVERY, SHIP_TO_STORE }

class ThreeDSecureRequest {
    var nonce: String? = null
    var amount: String? = null
    var email: String? = null
    var mobilePhoneNumber: String? = null
    var billingAddress: ThreeDSecurePostalAddress? = null
    var additionalInformation: ThreeDSecureAdditionalInformation? = null
    var requestedExemptionType: ThreeDSecureRequestedExemptionType? = null
    var shippingMethod: ThreeDSecureShippingMethod? = null
    var cardAddChallengeRequested: Boolean? = null
    var dataOnlyRequested = false
}

sealed class ThreeDSecurePaymentAuthRequest {
    class ReadyToLaunch : ThreeDSecurePaymentAuthRequest()
    class LaunchNotRequired(val nonce: ThreeDSecureNonce) : ThreeDSecurePaymentAuthRequest()
    class Failure(val error: Exception) : ThreeDSecurePaymentAuthRequest()
}

fun interface ThreeDSecurePaymentAuthRequestCallback {
    fun onThreeDSecurePaymentAuthRequest(paymentAuthRequest: ThreeDSecurePaymentAuthRequest)
}

class ThreeDSecurePaymentAuthResult(val error: Exception?)

fun interface ThreeDSecureLauncherCallback {
    fun onThreeDSecurePaymentAuthResult(paymentAuthResult: ThreeDSecurePaymentAuthResult)
}

sealed class ThreeDSecureResult {
    class Success(val nonce: ThreeDSecureNonce) : ThreeDSecureResult()
    class Failure(val error: Exception, val nonce: ThreeDSecureNonce?) : ThreeDSecureResult()
    object Cancel : ThreeDSecureResult()
}

fun interface ThreeDSecureTokenizeCallback {
    fun onThreeDSecureResult(result: ThreeDSecureResult)
}

class ThreeDSecureClient(context: Context, authorization: String) {
    /**
     * Always gives Failure in this stub, whereas the SDK runs a 3D Secure lookup and can answer
     * ReadyToLaunch or, when no challenge is needed, LaunchNotRequired.
     */
    fun createPaymentAuthRequest(context: Context, request: ThreeDSecureRequest, callback: ThreeDSecurePaymentAuthRequestCallback) {
        callback.onThreeDSecurePaymentAuthRequest(ThreeDSecurePaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(paymentAuthResult: ThreeDSecurePaymentAuthResult, callback: ThreeDSecureTokenizeCallback) {
        // Never yields a nonce here: it passes on the auth result's error, or one of its own,
        // whereas the SDK tokenizes a completed challenge into a ThreeDSecureNonce.
        callback.onThreeDSecureResult(ThreeDSecureResult.Failure(paymentAuthResult.error ?: unavailable(), null))
    }
}

/** Shows no challenge: a launch comes straight back as a failed auth result. */
class ThreeDSecureLauncher(activity: FragmentActivity, private val callback: ThreeDSecureLauncherCallback) {
    fun launch(paymentAuthRequest: ThreeDSecurePaymentAuthRequest.ReadyToLaunch) {
        // Calls back at once, inside launch, whereas the SDK calls back only after the user leaves
        // its challenge screen.
        callback.onThreeDSecurePaymentAuthResult(ThreeDSecurePaymentAuthResult(unavailable()))
    }
}
