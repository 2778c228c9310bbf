/*
 * Opens the terms page in the common web view when the span is tapped. Both branches use the same
 * WebPageHelper URL and differ only in title: TXT_TERMS_SETTING when Localize.isUS(),
 * TXT_TAB_TERMS otherwise.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.text.style.ClickableSpan
import android.view.View
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R

internal class TermsClickableSpan(private val activity: PaymentActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (Localize.isUS()) {
            CommonOperationManager.StartCommonWebViewActivity(activity, WebPageHelper.getTermsUrl(), Localize.getString(R.string.TXT_TERMS_SETTING))
        } else {
            CommonOperationManager.StartCommonWebViewActivity(activity, WebPageHelper.getTermsUrl(), Localize.getString(R.string.TXT_TAB_TERMS))
        }
    }
}
