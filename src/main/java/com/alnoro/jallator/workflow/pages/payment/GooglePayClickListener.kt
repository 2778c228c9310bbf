/*
 * Starts a Google Pay checkout on tap. It shows a progress dialog, clears both 3DS verified flags,
 * records analytics, and sets the activity's paymentMethod. It then builds GooglePaymentParams
 * from the local currency and the cart grand total and launches them through fpPayHelper. A
 * MyDeals checkout event is also sent when that feature is enabled.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.view.View
import com.amplitude.ampli.CheckOutPaymentMethodTapped
import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.BasePaymentParams
import com.zalrolix.pay.braintreepayments.google.GooglePaymentParams
import com.zalrolix.utils.MDAmplitudeEventHelper
import java.math.BigDecimal

internal class GooglePayClickListener(private val activity: PaymentActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showProgressDialog4(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
        // Both flags are reset so a verification from an earlier attempt doesn't carry into this
        // one; ThreeDSecureSuccessCallback sets them to true again.
        activity.is3DSVerified = false
        activity.isGooglePay3DSVerified = false
        AmplitudeEventManager.trackCheckOutPaymentMethodTapped(CheckOutPaymentMethodTapped.PaymentMethod.GOOGLE_PAY)
        AmplitudeEventHelper.checkOutScreenAlternatePaymentButtonTapped("GooglePay")
        // This must be set before the order event below, which reads paymentMethod.name.
        activity.paymentMethod = PaymentMethod.GOOGLE_PAY
        AmplitudeValueHelper.getInstance()
        AmplitudeEventHelper.checkOutPaymentRequested(AmplitudeValueHelper.buildOrder(activity.cartSummary, activity.paymentMethod.name))
        val params: BasePaymentParams = GooglePaymentParams()
        params.currency = Localize.getCurrencyCode()
        // Building the BigDecimal from the string form keeps the digits as printed, e.g. "19.99".
        params.price = BigDecimal(activity.cartSummary.grandtotal.toString())
        activity.fpPayHelper!!.launchPay(params)
        PaymentActivity.trackPayWay("google_pay")
        MyDealsHelper.getInstance()
        if (MyDealsHelper.isMyDealsEnabled()) {
            MDAmplitudeEventHelper.getInstance()
            MDAmplitudeEventHelper.trackCheckoutSubmitted(activity.paymentMethod.name)
        }
    }
}
