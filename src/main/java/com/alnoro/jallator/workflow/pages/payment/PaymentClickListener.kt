/*
 * Routes clicks from the payment screen and the promo code dialog to their handlers. The
 * constructor's kind picks the action, and target is the object it acts on. Kinds 0 through 13
 * cast target to PaymentActivity. They either call into it, show a CCV help dialog, or start a
 * payment flow and record analytics events. Any other kind casts target to PromoCodeDialog and
 * dismisses it. Several branches read and write the activity's paymentMethod, cartSummary and
 * fpPayHelper, so those must already be set up when the click arrives.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.amplitude.ampli.CheckOutPaymentMethodTapped
import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.venmo.VenmoPaymentParams
import com.zalrolix.utils.MDAmplitudeEventHelper
import java.math.BigDecimal

/**
 * PaymentActivity 的各种点击处理回调
 */
class PaymentClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    /**
     * A target whose class doesn't match the chosen branch makes the as-cast throw
     * ClassCastException, so each kind must be paired with the right target when the listener is
     * built.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as PaymentActivity
                activity.onCreditCardSubmit()
            }

            1 -> {
                val activity = target as PaymentActivity
                activity.onCardIOScanPress(v)
            }

            // Kind 2 builds a plain alert with the CCV help title and message; the OK button has
            // no listener, so pressing it only closes the dialog.
            2 -> {
                val activity = target as PaymentActivity
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.resources.getString(R.string.CCV_HELP_TITLE))
                builder.setPositiveButton(R.string.TXT_OK, null)
                builder.setMessage(activity.getResources().getString(R.string.TXT_CCV_HELP_MSG))
                builder.create().show()
            }

            3 -> {
                val activity = target as PaymentActivity
                AmplitudeEventHelper.checkOutScreenAlternatePaymentButtonTapped("Venmo")
                // paymentMethod is set to VENMO before buildOrder reads its name, so the
                // payment-requested event reports Venmo.
                activity.isTestCard = false
                activity.paymentMethod = PaymentMethod.VENMO

                // A failure to show the progress dialog is logged and swallowed, so the payment
                // still launches.
                try {
                    activity.showProgressDialog4(
                        Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                        Localize.getString(
                            R.string.TXT_GETTING_HISTORY_MSG
                        )
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }

                AmplitudeEventHelper.checkOutPaymentRequested(
                    AmplitudeValueHelper.buildOrder(
                        activity.cartSummary,
                        activity.paymentMethod.name
                    )
                )

                // The grand total passes through the Double's text form into BigDecimal, e.g.
                // 19.99 becomes BigDecimal("19.99"), which keeps the printed decimal digits rather
                // than the double's full binary expansion.
                val total: Double = activity.cartSummary.grandtotal.toDouble()
                val params = VenmoPaymentParams()
                params.displayName = ""
                params.currency = Localize.getCurrencyCode()
                params.price = BigDecimal(total.toString())
                params.displayName = activity.getString(R.string.app_name)
                params.profileId = Price.venmoProfileId
                // fpPayHelper must be non-null by the time of this click, or the !! throws
                // NullPointerException; the tracking calls below run only after launchPay returns.
                activity.fpPayHelper!!.launchPay(params)
                AmplitudeEventManager.trackCheckOutPaymentMethodTapped(CheckOutPaymentMethodTapped.PaymentMethod.VENMO)
                PaymentActivity.trackPayWay("Venmo")
                if (MyDealsHelper.isMyDealsEnabled()) {
                    MDAmplitudeEventHelper.trackCheckoutSubmitted(activity.paymentMethod.name)
                }
            }

            4 -> {
                PaymentActivity.onPaypalButtonClick(target as PaymentActivity, v)
            }

            5 -> {
                val activity = target as PaymentActivity
                AmplitudeEventHelper.checkOutScreenAlternatePaymentButtonTapped("PayPal PayLater")
                activity.startPaypalPayment(v)
                AmplitudeEventManager.trackCheckOutPaymentMethodTapped(CheckOutPaymentMethodTapped.PaymentMethod.PAY_PAL_PAY_LATER)
                PaymentActivity.trackPayWay("paypal_later")
                // paymentMethod is read after startPaypalPayment, so this reports whatever
                // method that call left set.
                if (MyDealsHelper.isMyDealsEnabled()) {
                    MDAmplitudeEventHelper.trackCheckoutSubmitted(activity.paymentMethod.name)
                }
            }

            6 -> {
                val activity = target as PaymentActivity
                // Kind 6 defers its work by one second on the view's message queue instead of
                // running it inside the click.
                v.postDelayed(
                    PaymentTaskRunnable(activity, 1),
                    1000
                )
            }

            7 -> {
                val activity = target as PaymentActivity
                // Kind 7 performs the same scan action as kind 1.
                activity.onCardIOScanPress(v)
            }

            8 -> {
                val activity = target as PaymentActivity
                activity.startSepaPayment()
            }

            9 -> {
                val activity = target as PaymentActivity
                // Kinds 9 to 13 share this pattern and differ only in the payment method. The
                // button is disabled just while startLocalPayment runs and re-enabled as soon as
                // that call returns, so it is clickable again even if the flow continues
                // asynchronously.
                v.setEnabled(false)
                activity.startLocalPayment(PaymentMethod.IDEAL)
                v.setEnabled(true)
            }

            10 -> {
                val activity = target as PaymentActivity
                v.setEnabled(false)
                activity.startLocalPayment(PaymentMethod.MyBank)
                v.setEnabled(true)
            }

            11 -> {
                val activity = target as PaymentActivity
                v.setEnabled(false)
                activity.startLocalPayment(PaymentMethod.BANCONTACT)
                v.setEnabled(true)
            }

            12 -> {
                val activity = target as PaymentActivity
                v.setEnabled(false)
                activity.startLocalPayment(PaymentMethod.P24)
                v.setEnabled(true)
            }

            13 -> {
                val activity = target as PaymentActivity
                v.setEnabled(false)
                activity.startLocalPayment(PaymentMethod.BLIK)
                v.setEnabled(true)
            }

            else -> {
                // Every kind outside 0 to 13 lands here, including negative values.
                val dialog = target as PromoCodeDialog
                dialog.dismiss()
            }
        }
    }
}
