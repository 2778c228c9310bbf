package com.google.mlkit.vision.text

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the card scanner read from a payment card: the number without spaces, the expiry month
 * ("08") and year ("2027"). Handed back to the payment form as the "card_info" extra.
 */
@Parcelize
data class CardInfo(var cardNumber: String, var expiryMonth: String, var expiryYear: String) : Parcelable {
    /** True once the number and both parts of the expiry date have been read. */
    val isValid: Boolean
        get() = cardNumber.isNotEmpty() && expiryMonth.isNotEmpty() && expiryYear.isNotEmpty()
}
