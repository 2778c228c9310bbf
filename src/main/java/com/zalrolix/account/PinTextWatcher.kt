/*
 * Watches one PIN field. It moves focus forward as digits are typed and starts the sign-in once
 * all four fields are filled. It spreads a pasted four-digit code over the fields and trims other
 * multi-character input to one character. A text change also clears a pending error style.
 */
package com.zalrolix.account

import android.text.Editable
import android.text.TextWatcher
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

class PinTextWatcher(
    private val index: Int,
    private val activity: EmailSentActivity,
    private val pinEditText: PinEditText
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s?.length == 1) {
            if (index < activity.pinEditTexts.size - 1) {
                if (activity.isAllPinFilled()) {
                    activity.loginWithAuthCode()
                    activity.pinEditTexts.last().requestFocus()
                    activity.pinEditTexts.last().setSelection(1)
                } else {
                    activity.pinEditTexts[index + 1].requestFocus()
                }
            } else {
                // On the last field an incomplete code returns early, which also skips the error
                // reset below.
                if (!activity.isAllPinFilled()) {
                    return
                }
                activity.loginWithAuthCode()
                activity.pinEditTexts.last().setSelection(1)
            }
        } else if (s != null) {
            // paste
            val result = s.toString()
            // Four digits such as "1234" fill fields 0 to 3. Each setText fires that field's own
            // watcher, so the single-character path can start the sign-in. "12a4" fails the match
            // and is trimmed to "1".
            if (result.matches("^\\d{4}$".toRegex())) {
                var i = 0
                for (char in result) {
                    activity.pinEditTexts[i++].setText(char.toString())
                }
                activity.pinEditTexts.last().requestFocus()
                DeviceUtil.hideSoftKeyboard(activity)
            }else if (s.length> 1) {
                // Detaching the watcher stops setText from re-entering this method.
                pinEditText.removeTextChangedListener(this)
                val newText = s.subSequence(0, 1).toString()
                pinEditText.setText(newText)
                pinEditText.setSelection(1)
                pinEditText.addTextChangedListener(this)
            }
        }

        if (activity.hasError) {
            activity.hasError = false
            activity.pinEditTexts.forEach {
                it.setTextColor(activity.getColor(R.color.secondary_text))
                it.setBackgroundResource(R.drawable.edit_text_border_selector)
            }
        }
    }
}
