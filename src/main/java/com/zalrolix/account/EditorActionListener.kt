/*
 * Routes soft-keyboard editor actions on two screens, chosen by kind. Kind 0 starts a password
 * reset on the Send action and consumes it. Any other kind hides the keyboard on Done.
 */
package com.zalrolix.account

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.smsoptin.SMSTextOptInOverlay

/**
 * target must match kind: 0 needs a ForgetPasswordActivity and any other value an
 * SMSTextOptInOverlay, or the cast throws ClassCastException.
 */
class EditorActionListener(val target: Any, val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when(kind) {
            0 -> {
                val instance = target as ForgetPasswordActivity
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    instance.requestPasswordReset()
                    true
                } else {
                    false
                }
            }
            else -> {
                val instance = target as SMSTextOptInOverlay
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val binding = instance.binding
                    DeviceUtil.hideSoftKeyboard(null, binding.smsPhoneNumber)
                }
                // Returning false leaves the Done action to its default handling after the
                // keyboard is hidden.
                false
            }
        }
    }
}
