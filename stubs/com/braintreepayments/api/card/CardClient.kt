// Stand-in for the Braintree SDK v5 card module (payment processing, not served here). It pays nothing:
// tokenizing a card always fails, so no card nonce is ever made.
package com.braintreepayments.api.card

import android.content.Context
import com.braintreepayments.api.core.PaymentMethodNonce

class Card {
    var number: String? = null
    var expirationMonth: String? = null
    var expirationYear: String? = null
    var cvv: String? = null
}

class BinData(val countryOfIssuance: String)

open class CardNonce(string: String, isDefault: Boolean, val lastFour: String, val binData: BinData) :
    PaymentMethodNonce(string, isDefault)

sealed class CardResult {
    class Success(val nonce: CardNonce) : CardResult()
    class Failure(val error: Exception) : CardResult()
}

fun interface CardTokenizeCallback {
    fun onCardResult(cardResult: CardResult)
}

class CardClient(context: Context, authorization: String) {
    fun tokenize(card: Card, callback: CardTokenizeCallback) {
        callback.onCardResult(CardResult.Failure(UnsupportedOperationException("Braintree card payments are not available in this build")))
    }
}
