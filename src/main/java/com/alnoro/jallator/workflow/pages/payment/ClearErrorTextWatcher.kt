/*
 * After any edit of the watched field, calls PaymentActivity.handleCardNumberTextChanged with null
 * instead of the text, leaving the handling of that case to the activity.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.Editable
import android.text.TextWatcher

internal class ClearErrorTextWatcher(private val activity: PaymentActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        PaymentActivity.handleCardNumberTextChanged(activity, null)
    }
}
