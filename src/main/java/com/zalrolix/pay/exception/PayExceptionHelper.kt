/*
 * Maps a payment exception to a short label for its payment type: an empty string for null and
 * "UnKnow" for unlisted types.
 */
package com.zalrolix.pay.exception

fun getPayType(t: Throwable?): String {
    if (t == null) return ""
    // Venmo, tokenize, amount and cancel exceptions fall through to the else branch.
    return when (t) {
        is CardPayException -> "Card"
        is GooglePayException -> "GooglePay"
        is LocalPaymentException -> "LocalPayment"
        is PayPalPayException -> "PayPal"
        is SepaPayException -> "Sepa"
        is ThreeDSecureException -> "ThreeDSecure"
        else -> "UnKnow"
    }
}
