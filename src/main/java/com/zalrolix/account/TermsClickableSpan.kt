/*
 * A clickable text span that opens either the privacy policy or the terms page through the sign-in
 * activity, titled with a localized string. The activity is held weakly so the span does not keep
 * it alive; a click with a null or cleared reference does nothing.
 */
package com.zalrolix.account

import android.text.style.ClickableSpan
import android.view.View
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R
import java.lang.ref.WeakReference

open class TermsClickableSpan(
    private val activityRef: WeakReference<BaseSignInActivity>?,
    private val isPrivacy: Boolean
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val activity = activityRef?.get() ?: return
        if (isPrivacy) {
            activity.navigateAfterSignIn(
                activity,
                WebPageHelper.getPrivacyUrl(),
                Localize.getString(R.string.TXT_TAB_PRIVACY)
            )
        } else {
            activity.navigateAfterSignIn(
                activity,
                WebPageHelper.getTermsUrl(),
                Localize.getString(R.string.TXT_TAB_TERMS)
            )
        }
    }
}
