/*
 * Reformats the card number field after each edit: it resets the field's text color, passes the
 * text to PaymentActivity.handleCardNumberTextChanged, and, only while the activity's
 * rememberInfoChanging flag is set, rewrites the text into a pattern chosen by CardType. The
 * field's text is replaced only when the formatted result differs from what is there.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.Editable
import android.text.TextWatcher
import com.braintreepayments.cardform.utils.CardType

// Watches the card number edittext, and reformats it as the user types it.
internal class CardNumberFormatWatcher(private val activity: PaymentActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (activity.cardNumberEdit != null) {
            activity.cardNumberEdit!!.setTextColor(activity.defaultTextColor)
        }
        PaymentActivity.handleCardNumberTextChanged(activity, s)
        if (activity.rememberInfoChanging) {
            val cardNumber = s.toString()
            val formatter = activity.phoneNumberFormatter
            // The card type is detected on digits only, so spaces added by earlier formatting
            // don't affect it.
            val unmasked = cardNumber.replace(" ", "")
            val type = CardType.forCardNumber(unmasked)
            var maskedCardNumber: String
            maskedCardNumber = if (type == CardType.AMEX) {
                // AMEX input is cut to 18 characters once it has more than 16 digits and at least
                // 18 characters; e.g. 17 digits typed as 20 characters keep the first 18 before
                // formatting.
                formatter.formatPhoneNumber(if (unmasked.length > 16 && cardNumber.length >= 18) cardNumber.substring(0, 18) else cardNumber, "ccFormatAM")
            } else {
                // Other types use the same rule with 22 characters and 19 digits.
                formatter.formatPhoneNumber(if (unmasked.length > 19 && cardNumber.length >= 22) cardNumber.substring(0, 22) else cardNumber, "ccFormatEU")
            }
            if (cardNumber != maskedCardNumber) {
                // Detaching first stops clear and append from re-entering afterTextChanged and
                // looping; the watcher is reattached right after.
                activity.cardNumberEdit!!.removeTextChangedListener(this)
                s.clear()
                s.append(maskedCardNumber)
                activity.cardNumberEdit!!.addTextChangedListener(this)
            }
        }
    }
}
