/*
 * Clickable span that opens the privacy policy in the app's common web view screen, titled with
 * the localized privacy tab string.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.style.ClickableSpan
import android.view.View
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R

class SignupPrivacyClickableSpan(private val fragment: SignupFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Taps made after the fragment has detached from its activity do nothing.
        if (fragment.activity != null) {
            CommonOperationManager.StartCommonWebViewActivity(
                fragment.activity,
                WebPageHelper.getPrivacyUrl(),
                Localize.getString(R.string.TXT_TAB_PRIVACY)
            )
        }
    }
}
