/*
 * Reformats the phone number field as the user types, using the current locale's country code.
 * When the formatted text differs, it replaces the field's contents while this watcher is
 * detached, then reattaches it. The replacement is skipped when the text is already formatted.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class PhoneNumberFormatWatcher(val fragment: ChangePasswordFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    @Synchronized
    override fun afterTextChanged(s: Editable) {
        try {
            // Empty text is left alone, which lets the user clear the field.
            if (TextUtils.isEmpty(s.toString())) return
            val formatted =
                fragment.phoneNumberFormatter.formatPhoneNumber(s.toString(), Localize.getCountryCode())
            // Replacing only text that differs stops the reattached watcher from rewriting its own
            // output again and again.
            if (formatted != s.toString()) {
                // Detaching first keeps clear and append from calling afterTextChanged again in
                // the middle of the replacement.
                fragment.phoneNumberEdit.removeTextChangedListener(this)
                s.clear()
                s.append(formatted)

                //Add Text Change Listener Back
                fragment.phoneNumberEdit.addTextChangedListener(this)
            }
        } catch (e: Exception) {
            // A formatter failure is logged and the typed text stays as it is.
            LoggerUtil.logException("exception:", e)
        }
    }
}
