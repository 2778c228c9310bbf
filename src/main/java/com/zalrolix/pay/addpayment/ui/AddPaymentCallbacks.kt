/*
 * Forwards three kinds of event to AddPaymentDialogActivity. An activity result that carries a
 * CardInfo fills the activity's card form. Validity changes on the form enable or disable the next
 * button, and a form submit calls the activity's submitPayment.
 */
package com.zalrolix.pay.addpayment.ui

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.braintreepayments.cardform.OnCardFormSubmitListener
import com.braintreepayments.cardform.OnCardFormValidListener
import com.google.mlkit.vision.text.CardInfo

class AddPaymentCallbacks(
    private val activity: AddPaymentDialogActivity
) :
    ActivityResultCallback<ActivityResult>,
    OnCardFormValidListener,
    OnCardFormSubmitListener {

    override fun onActivityResult(result: ActivityResult) {
        val data: Intent? = result.data
        if (data != null && data.extras != null) {
            // Any result that has extras must contain card_info; otherwise the !! throws a
            // NullPointerException.
            val cardInfo = data.getParcelableExtra<CardInfo>("card_info")!!
            // keep only the last two digits of a four-digit year
            var expirySubstring = cardInfo.expiryYear
            val lastIndex = expirySubstring.length
            // Only a year exactly four characters long is cut to its last two, so month "08" with
            // a four-digit year ending "31" gives "0831"; years of any other length are appended
            // unchanged.
            if (lastIndex == 4) {
                expirySubstring = expirySubstring.substring(lastIndex - 2)
            }
            val expirationSingleString = cardInfo.expiryMonth + expirySubstring
            activity.cardForm.apply {
                // Passes the card number and the combined expiry with an empty third value, then
                // shows the card number field enabled with its end icon.
                fillCardDetails(cardInfo.cardNumber, expirationSingleString, "")
                mCardNumberInputLayout.setEndIconVisible(true)
                mCardNumberInputLayout.setEnabled(true)
                updateFieldVisibility(true)
            }
        }
    }

    override fun onCardFormValid(valid: Boolean) {
        activity.nextButton.isEnabled = valid
    }

    override fun onCardFormSubmit() {
        activity.submitPayment()
    }
}
