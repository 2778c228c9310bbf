/*
 * Clickable text span on the signup page that switches the host activity to the login page, logs
 * the tap, and draws the link without an underline.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

class SignupLoginClickableSpan(private val fragment: SignupFragment) : ClickableSpan() {
    override fun onClick(view: View) {
        // The page switch is skipped when the fragment's activity reference is missing or already
        // cleared, but the tap event is still logged.
        if (fragment.activityRef != null && fragment.activityRef?.get() != null) {
            fragment.activityRef?.get()?.onPageSelected(1) // Switch to Login page (index 1)
        }
        AmplitudeEventHelper.accountSignUpScreenLogInButtonTapped()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
