/*
 * Holds the raw card form inputs that CheckoutParams.getBaseCCParameters turns into request
 * fields; serverNonce defaults to an empty string and is not read there.
 */
package com.zalrolix.pay.params

data class CardPayParams(
    val payMethod: String,
    val creditCardNumber: String,
    val expDate: String,
    val cvv: String?,
    val zipCode : String?,
    val shouldRemember: Boolean,
    val isZeroBalance: Boolean,
    val referenceOrderId: String?,
    val payAgain: Boolean,
    val isRecharge: Boolean,
    val email:String?,
    val countryOfIssuance: String?,
    val rechargeAgreementId: String?,
    val isRememberCardExpDate: Boolean,
    val enablePaypalPayLater: Boolean,
    val serverNonce: String = ""
)
