/*
 * Routes payment requests to per-method helpers that all report to one listener. The constructor
 * builds helpers for Google Pay, PayPal, Venmo, local payment, card, 3-D Secure and SEPA, giving
 * each the same activity and listener. PayPal and Venmo also get the configured app-link return
 * URL and deep-link scheme. fetchBtToken requests a token through ApiClient. launchPay runs on a
 * main-thread coroutine scope, waits for readiness, then dispatches by parameter type.
 * performThreeDSecure builds a ThreeDSecureRequest and hands the resulting auth request to the 3-D
 * Secure helper.
 */
package com.zalrolix.pay.braintreepayments

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.threedsecure.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.threedsecure.ThreeDSecurePostalAddress
import com.braintreepayments.api.threedsecure.ThreeDSecureRequest
import com.braintreepayments.api.threedsecure.ThreeDSecureRequestedExemptionType
import com.braintreepayments.api.threedsecure.ThreeDSecureShippingMethod
import com.google.android.gms.wallet.button.PayButton
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.pay.braintreepayments.card.CardPayHelper
import com.zalrolix.pay.braintreepayments.card.CardPaymentParams
import com.zalrolix.pay.braintreepayments.google.GooglePayHelper
import com.zalrolix.pay.braintreepayments.google.GooglePaymentParams
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentHelper
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentParams
import com.zalrolix.pay.braintreepayments.paypal.PaypalHelper
import com.zalrolix.pay.braintreepayments.paypal.PaypalPaymentParams
import com.zalrolix.pay.braintreepayments.sepa.SEPAPayHelper
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentParams
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureHelper
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams
import com.zalrolix.pay.braintreepayments.token.BtTokenCallback
import com.zalrolix.pay.braintreepayments.venmo.VenmoHelper
import com.zalrolix.pay.braintreepayments.venmo.VenmoPaymentParams
import payments.google.GooglePayButtonInitializer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The class is open so subclasses such as SAPayHelper can extend it; every helper is created in
 * init, during construction.
 */
open class PayHelper(activity: FragmentActivity, private val btConfigure: BtConfigure, private val braintreePayListener: BraintreePayListener
) {

  internal val googlePayHelper: GooglePayHelper
  private val paypalHelper: PaypalHelper
  private val venmoHelper: VenmoHelper
  val localPaymentHelper: LocalPaymentHelper
  private val cardPayHelper: CardPayHelper
  internal val threeDSecureHelper: ThreeDSecureHelper
  private val sepaPayHelper: SEPAPayHelper

  /**
   * MainScope runs on the main dispatcher, so the helpers' payment and tokenize calls started from
   * launchPay run on the UI thread.
   */
  private val scope = MainScope()
  // launchPay waits on this before starting a payment
  private val readyDeferred = CompletableDeferred<Unit>()
  /**
   * Fixed to true, so every launchPay call suspends on readyDeferred before dispatching.
   */
  private val waitForReady = true

  init {
    googlePayHelper = GooglePayHelper(activity, braintreePayListener)
    val appLink = btConfigure.appLinkReturnUrl
    val deepLinkScheme = btConfigure.deepLinkFallbackUrlScheme
    paypalHelper = PaypalHelper(activity, appLink, deepLinkScheme, braintreePayListener)
    venmoHelper = VenmoHelper(activity, appLink, deepLinkScheme, braintreePayListener)
    localPaymentHelper = LocalPaymentHelper(activity, braintreePayListener)
    cardPayHelper = CardPayHelper(activity, braintreePayListener)
    threeDSecureHelper = ThreeDSecureHelper(activity, braintreePayListener)
    sepaPayHelper = SEPAPayHelper(activity, braintreePayListener)
  }

  /**
   * Java callers get overloads for the trailing defaults: theme 1, type 6, and a radius of 3dp
   * converted to pixels.
   */
  @JvmOverloads
  fun initBtnGooglePay(
      payButton: PayButton,
      buttonTheme: Int = 1,
      buttonType: Int = 6,
      borderRadius: Int = DeviceUtil.dipToPixels(3F)
  ) {
    // With a client, the button and its style values go to GooglePayButtonInitializer, which is
    // the callback for getTokenizationParameters, and the method returns early; only when there is
    // no client is the button hidden.
    val googlePayClient = googlePayHelper.googlePayClient
    if (googlePayClient != null) {
      val callback: GooglePayButtonInitializer = GooglePayButtonInitializer(googlePayHelper, payButton, buttonTheme, buttonType, borderRadius)
      googlePayClient.getTokenizationParameters(callback)
      return
    }
    payButton.visibility = View.GONE
  }

  fun fetchBtToken() {
    val paymentCallback = btConfigure.paymentCallback
    // DispatchingLambda kind 2 hands the token to every helper before readyDeferred completes; a
    // missing token goes to onError and fails the queued launchPay calls.
    val callback = DispatchingLambda(2, this, paymentCallback) as (String?) -> Unit
    // The getBtToken result reaches the lambda through BtTokenCallback, and the lambda takes a
    // nullable token string.
    val service = ApiClient.getService(FPApiStores::class.java)
    val wrappedCallback = BtTokenCallback(callback)
    ApiClient.request(service.getBtToken(), wrappedCallback)
  }

  fun launchPay(params: BasePaymentParams) {
    scope.launch {
      try {
        // If readyDeferred is completed exceptionally, await rethrows that exception here, and the
        // catch below passes it to onError without dispatching.
        if (waitForReady) readyDeferred.await()
        // This when has no else branch, so a BasePaymentParams subtype not listed here starts
        // nothing.
        when (params) {
          is GooglePaymentParams -> googlePayHelper.requestPayment(params)
          is CardPaymentParams -> cardPayHelper.tokenize(params)
          is PaypalPaymentParams -> paypalHelper.requestPayment(params)
          is VenmoPaymentParams -> venmoHelper.startPayment(params)
          is SEPAPaymentParams -> sepaPayHelper.startPayment(params)
          is LocalPaymentParams -> {
            // Local payments are the only branch that also passes a callback taken from the params
            // themselves.
            localPaymentHelper.requestPayment(params, params.paymentIdCallback)
          }
        }
      } catch (e: Exception) {
        // Only exceptions thrown synchronously inside this coroutine, including a failed await,
        // reach this handler.
        braintreePayListener.onError(e)
      }
    }
  }

  fun performThreeDSecure(params: ThreeDSecureParams, threeDSecureCallback: ThreeDSecureCallback) {
    // The amount becomes a two-decimal string: for example, 10.005 becomes "10.01" and 7 becomes
    // "7.00", and toPlainString keeps exponent notation out of the text.
    val request = ThreeDSecureRequest()
    // The amount is rounded to two decimal places without leaving BigDecimal.
    request.amount = params.amount.setScale(2, RoundingMode.HALF_UP).toPlainString()
    request.email = params.email
    request.mobilePhoneNumber = params.phoneNumber
    request.nonce = params.nonce
    // A missing postal address becomes an empty ThreeDSecurePostalAddress, so billingAddress is
    // never left null.
    if (params.postalAddress != null) {
      request.billingAddress = params.postalAddress
    } else {
      request.billingAddress = ThreeDSecurePostalAddress()
    }
    // Caller-supplied additional information is used as is. Only when it is absent is a new object
    // built, with its shipping address copied from the postal address or left empty.
    var additionalInformation: ThreeDSecureAdditionalInformation? = null
    if (params.additionalInformation != null) {
      additionalInformation = params.additionalInformation
    }
    if (additionalInformation == null) {
      additionalInformation = ThreeDSecureAdditionalInformation()
      if (params.postalAddress != null) {
        additionalInformation.shippingAddress = params.postalAddress
      } else {
        additionalInformation.shippingAddress = ThreeDSecurePostalAddress()
      }
    }
    request.additionalInformation = additionalInformation
    // LOW_VALUE is requested only when minAmount parses to a positive number and the amount
    // is strictly below it. For example, 25 against 30 qualifies, but 30 against 30 does not. An
    // unparsable value requests no exemption.
    if (!TextUtils.isEmpty(params.minAmount)) {
      try {
        val exemptionAmount: BigDecimal = BigDecimal(params.minAmount)
        val zero: BigDecimal = BigDecimal.ZERO
        if (exemptionAmount.compareTo(zero) > 0) {
          if (params.amount.compareTo(exemptionAmount) < 0) {
            request.requestedExemptionType = ThreeDSecureRequestedExemptionType.LOW_VALUE
          }
        }
      } catch (ignore: Exception) {
      }
    }
    // The shipping method string is looked up in ThreeDSecureHelper.shippingMethods. A lookup that
    // returns null sets the field to null, and a lookup or cast that throws leaves it unset.
    if (!params.shippingMethod.isNullOrEmpty()) {
      try {
        request.shippingMethod = (ThreeDSecureHelper.shippingMethods.get(params.shippingMethod)) as ThreeDSecureShippingMethod?
      } catch (ignore: Exception) {
      }
    }
    // Both flags are copied only when non-null, so otherwise the request keeps its own defaults;
    // exemptionRequested is what sets dataOnlyRequested.
    val cardAddChallengeRequested = params.challengeRequested
    if (cardAddChallengeRequested != null) {
      request.cardAddChallengeRequested = cardAddChallengeRequested
    }
    val dataOnlyRequested = params.exemptionRequested
    if (dataOnlyRequested != null) {
      request.dataOnlyRequested = dataOnlyRequested
    }
    // Without a client this falls back to reportInvalidToken, and threeDSecureCallback is not passed
    // on that path.
    val client = threeDSecureHelper.client
    if (client != null) {
      client.createPaymentAuthRequest(threeDSecureHelper.activity, request) { paymentAuthRequest ->
        threeDSecureHelper.handlePaymentAuthRequest(paymentAuthRequest, threeDSecureCallback)
      }
    } else {
      threeDSecureHelper.reportInvalidToken()
    }
  }

  companion object {
    @JvmStatic
    fun isVenmoAppInstalled(context: Context): Boolean {
      var installed = false
      try {
        context.packageManager.getPackageInfo("com.venmo", 0)
        installed = true
      } catch (ignore: PackageManager.NameNotFoundException) {

      }
      return installed
    }
  }
}
