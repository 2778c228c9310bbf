/*
 * Asks the activity's binViewModel to check the card type whenever the card field's text, with
 * whitespace removed, has more than six characters, contains no bullet character and passes
 * PaymentUtil's Luhn check.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.Editable
import android.text.TextWatcher
import com.alnoro.wrenda.commonlibrary.tools.account.PaymentUtil

internal class CardNumberLuhnWatcher(private val activity: PaymentActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val number = s.toString().replace("\\s+".toRegex(), "")
        if (number.length > 6 && !number.contains("•") && PaymentUtil.isValidLuhnCreditCard(number)) {
            activity.binViewModel?.checkCardType(number)
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}
