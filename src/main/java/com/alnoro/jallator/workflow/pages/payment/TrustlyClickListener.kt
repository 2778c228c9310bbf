/*
 * On tap, sets Trustly as the activity's payment method, shows a progress dialog, and submits the
 * payment with "trustly" through the activity.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.view.View
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod

internal class TrustlyClickListener(private val activity: PaymentActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.paymentMethod = PaymentMethod.TRUSTLY
        // A failure while showing the dialog is only logged, so the submission below still runs.
        try {
            activity.showProgressDialog4(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        activity.submitWithPaymentMethod("trustly")
    }
}
