/*
 * Turns card details into a Braintree payment nonce and reports it, or an error, to the listener.
 * onTokenReceived must first get a non-blank token to create the client; tokenize then builds a
 * Card and routes the asynchronous result through handleCardResult.
 */
package com.zalrolix.pay.braintreepayments.card

import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.card.Card
import com.braintreepayments.api.card.CardClient
import com.braintreepayments.api.card.CardResult
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.exception.CardPayException

class CardPayHelper(
    activity: FragmentActivity,
    listener: BraintreePayListener
): BasePayHelper(activity, listener) {

    private var cardClient: CardClient? = null

    override fun onTokenReceived(token: String) {
        if (token.isNotBlank()) {
            cardClient = CardClient(activity, token)
        } else {
            reportInvalidToken()
        }
    }

    fun tokenize(params: CardPaymentParams) {
        try {
            // With no client yet, because no token arrived or it was blank, this reports an
            // invalid token; exceptions from building or submitting the card reach the listener as
            // CardPayException.
            cardClient?.tokenize(buildCard(params)) { result -> handleCardResult(result) } ?: reportInvalidToken()
        } catch (e: Exception) {
            listener.onError(CardPayException(e))
        }
    }

    private fun handleCardResult(result: CardResult) {
        when (result) {
            is CardResult.Success -> {
                listener.onNonceReceived(result.nonce)
            }
            is CardResult.Failure -> {
                listener.onError(CardPayException(result.error))
            }
        }
    }

    private fun buildCard(params: CardPaymentParams): Card = Card().apply {
            number = params.number?.trim()
            // For "07/2027" the year is "27" and the month "07"; a null expiry gives empty strings
            // for both.
            expirationYear = params.expiry?.takeLast(2) ?: ""
            expirationMonth = params.expiry?.substringBefore('/') ?: ""
            cvv = params.cvv?.takeIf { it.isNotBlank() }
        }
}
