/*
 * Builds the string form fields sent with a checkout request. getBaseCCParameters turns
 * CardPayParams into card fields. getBtPayMethodFields turns a Braintree nonce in BtPayParams into
 * nonce fields, then calls getNonceOption to add a code chosen by the nonce class. Each call fills
 * a new HashMap and the object keeps no state, so calls can come in any order.
 */
package com.zalrolix.pay.params

import android.text.TextUtils
import com.braintreepayments.api.card.CardNonce
import com.braintreepayments.api.googlepay.GooglePayCardNonce
import com.braintreepayments.api.localpayment.LocalPaymentNonce
import com.braintreepayments.api.paypal.PayPalAccountNonce
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitNonce
import com.braintreepayments.api.venmo.VenmoAccountNonce
import com.zalrolix.pay.PaymentMethod
import java.util.HashMap
import kotlin.jvm.JvmStatic

object CheckoutParams {

    /**
     * base credit card request form parameters
     */
    @JvmStatic
    fun getBaseCCParameters(cardPayParams: CardPayParams): HashMap<String, String> {
        // On a zero balance the map ends up with only rdoPaymentOption, email, orig_order when
        // set, and pay_again.
        val params = HashMap<String, String>()
        try {
            val ccOption = cardPayParams.payMethod
            val orderId = cardPayParams.referenceOrderId
            val cvv = cardPayParams.cvv
            val expDate = cardPayParams.expDate
            val zipCode = cardPayParams.zipCode
            params["rdoPaymentOption"] = ccOption
            val email = cardPayParams.email
            // A null email is still sent as an empty value, so the key is present even without an
            // email.
            params["email"] = email ?: ""
            // card fields are only sent when the balance is not zero
            if (!cardPayParams.isZeroBalance) {
                if (!zipCode.isNullOrEmpty()) {
                    params["billing_postal_code"] = zipCode
                }
                val countryOfIssuance = cardPayParams.countryOfIssuance
                // Country and the remember flag are sent even when empty or false, while zip code
                // and CVV are left out when null or empty.
                params["country_of_issuance"] = countryOfIssuance ?: ""
                params["cc_num"] = cardPayParams.creditCardNumber
                params["cc_exp"] = expDate
                if (!cvv.isNullOrEmpty()) {
                    params["cc_cvv2"] = cvv
                }
                if (cardPayParams.shouldRemember) {
                    params["remembered_for_user"] = "1"
                } else {
                    params["remembered_for_user"] = "0"
                }

                // recharge: send the agreement id and, if asked, the new expiry date
                if (cardPayParams.isRecharge) {
                    val agreementId = cardPayParams.rechargeAgreementId
                    params["recharge_agreement_id"] = agreementId ?: ""
                    if (cardPayParams.isRememberCardExpDate) {
                        // This repeats the value already sent as cc_exp, so both keys hold the
                        // same expDate.
                        params["update_cc_exp_to"] = expDate
                    }
                }
                if (cardPayParams.enablePaypalPayLater) {
                    params["pay_way"] = "credit_card"
                }
            }
            if (!orderId.isNullOrEmpty()) {
                params["orig_order"] = orderId
            }
            // The boolean is sent as "1" or "0", the same encoding used for remembered_for_user.
            params["pay_again"] = if (cardPayParams.payAgain) "1" else "0"
        } catch (ignored: Exception) {

        }
        return params
    }

    /**
     * handle bt payment info
     */
    @JvmStatic
    fun getBtPayMethodFields(btPayParams: BtPayParams): HashMap<String, String> {
        // With a null nonce the map holds only rdoPaymentOption, because every other field is set
        // inside the let block.
        val params = HashMap<String, String>()
        params["rdoPaymentOption"] = "bt"
        val nonce = btPayParams.nonce
        val origOrder = btPayParams.referenceOrderId
        val expiredNonce = btPayParams.expiredNonce
        val clientNonce = btPayParams.clientNonce
        val serverNonce = btPayParams.serverNonce
        val zipCode = btPayParams.zipCode
        val ccMask = btPayParams.ccMask
        val rechargeId = btPayParams.rechargeId
        val enablePaypalPayLater = btPayParams.enablePaypalPayLater
        nonce?.let {
            params["payment_nonce"] = nonce.string
            // Google Pay is tested before the plain CardNonce branch, so a CardNonce chosen
            // through PaymentMethod.GOOGLE_PAY gets Google Pay handling and no card fields.
            if (nonce is GooglePayCardNonce || (btPayParams.paymentMethod === PaymentMethod.GOOGLE_PAY && nonce is CardNonce)) {
                if (btPayParams.enablePaypalPayLater) {
                    params["pay_way"] = "google_pay"
                }
            } else if (nonce is PayPalAccountNonce) {
                // Example: a PayPal nonce with enablePaypalPayLater true and a method whose
                // isPayLater is true gives pay_way "paypal_later"; with enablePaypalPayLater
                // false, no pay_way is set.
                if (btPayParams.enablePaypalPayLater) {
                    if (btPayParams.paymentMethod.isPayLater) {
                        params["pay_way"] = "paypal_later"
                    } else {
                        params["pay_way"] = "paypal"
                    }

                }
            } else if (nonce is CardNonce) {
                // Only this card branch sends the last four digits, the remember flag, the mask,
                // the zip and the BIN country; Venmo, SEPA and local nonces add no fields of their
                // own.
                params["cc_num_last4"] = nonce.lastFour
                if (btPayParams.shouldRememberCard) {
                    params["remembered_for_user"] = "1"
                } else {
                    params["remembered_for_user"] = "0"
                }
                // recharge_agreement_id
                if (!rechargeId.isNullOrEmpty()) {
                    params["recharge_agreement_id"] = rechargeId
                }
                if (!ccMask.isNullOrEmpty()) {
                    params["cc_mask"] = ccMask
                }
                if (!zipCode.isNullOrEmpty()) {
                    params["billing_postal_code"] = zipCode
                }
                params["country_of_issuance"] = nonce.binData.countryOfIssuance
                // add pay later payway.
                if (enablePaypalPayLater) {
                    params["pay_way"] = "credit_card"
                }
                // add three-dimension secure token
                // set if isThreeDSecureEnabled
                if (btPayParams.is3DSecure) {
                    // Each of the three 3D Secure nonces is sent only when is3DSecure is true and
                    // that particular string is non-empty.
                    if (!serverNonce.isNullOrEmpty()) {
                        params["server_payment_nonce"] = serverNonce!!
                    }
                    if (!clientNonce.isNullOrEmpty()) {
                        params["client_payment_nonce"] = clientNonce!!
                    }
                    if (!expiredNonce.isNullOrEmpty()) {
                        params["expired_server_payment_nonce"] = expiredNonce!!
                    }
                }
            }
            // The code comes from the same nonce. It is skipped when empty, which can only happen
            // through paymentMethod.nonceOption, since every other branch returns a fixed
            // non-empty code.
            val nonceOption = getNonceOption(btPayParams)
            if (!TextUtils.isEmpty(nonceOption)) {
                params["nonceOption"] = nonceOption
            }
            // put orig order
            if (!origOrder.isNullOrEmpty()) {
                params["orig_order"] = origOrder!!
            }
            // pay_again is sent only when a nonce exists, unlike in getBaseCCParameters, where it
            // is always set.
            params["pay_again"] = (if (btPayParams.payAgain) "1" else "0")
        }
        return params
    }

    /**
     * @param btPayParams
     * @return 所有提交Nonce的时候， bt客户端跟服务器交互支持的字段
     */
    @JvmStatic
    fun getNonceOption(btPayParams: BtPayParams): String {
        val nonce = btPayParams.nonce

        val paymentMethod = btPayParams.paymentMethod
        // A null nonce keeps this default of "CC".
        var nonceOption = "CC"

        if (nonce != null) {

            // This is the same Google Pay test as in getBtPayMethodFields, so a CardNonce paid
            // through GOOGLE_PAY maps to "GPAY" here and gets no card fields there.
            if (nonce is GooglePayCardNonce || (paymentMethod === PaymentMethod.GOOGLE_PAY && nonce is CardNonce)) {
                nonceOption = "GPAY"
            } else if (nonce is PayPalAccountNonce) {
                nonceOption = "OTCH"

            } else if (nonce is VenmoAccountNonce) {
                nonceOption = "VNMO"
            } else if (nonce is SEPADirectDebitNonce) {
                nonceOption = "SEPA"
            } else if (nonce is LocalPaymentNonce) {
                // Local payment nonces, and any nonce class not listed here, take their code from
                // the selected PaymentMethod.
                nonceOption = paymentMethod.nonceOption

            } else if (nonce is CardNonce) {
                nonceOption = "CC"
            } else {
                nonceOption = paymentMethod.nonceOption
            }
        }
        return nonceOption
    }
}
