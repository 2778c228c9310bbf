/*
 * Clickable span that opens the terms page in the common web view screen. Both branches load the
 * same terms URL and differ only in the localized title.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.style.ClickableSpan
import android.view.View
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R

class SignupTermsClickableSpan(private val fragment: SignupFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Does nothing once the fragment is detached from its activity.
        if (fragment.activity == null) {
            return
        }
        // The US locale gets the TXT_TERMS_SETTING title, and every other locale gets
        // TXT_TAB_TERMS.
        if (Localize.isUS()) {
            CommonOperationManager.StartCommonWebViewActivity(
                fragment.activity,
                WebPageHelper.getTermsUrl(),
                Localize.getString(R.string.TXT_TERMS_SETTING)
            )
        } else {
            CommonOperationManager.StartCommonWebViewActivity(
                fragment.activity,
                WebPageHelper.getTermsUrl(),
                Localize.getString(R.string.TXT_TAB_TERMS)
            )
        }
    }
}
