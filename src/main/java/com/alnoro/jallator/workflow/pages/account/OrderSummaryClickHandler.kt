/*
 * Handles two OrderSummaryActivity buttons by mode. Mode 0 opens a web page for shipment tracking.
 * Any other mode shows a progress dialog, registers a dismiss action with the view model, then
 * asks the view model to save the invoice.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.workflow.pages.home.WebViewActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

/**
 * Click listener for OrderSummaryActivity.
 * mode 0 = TrackShipping, otherwise = SaveInvoice
 */
class OrderSummaryClickHandler(
    val activity: OrderSummaryActivity,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // The tracking URL is built from the activity's deliveryNo and the cart's orderId.
            0 -> {
                // TrackShipping OnClickListener
                WebViewActivity.actionStart(
                    activity,
                    Preference.getTrackShipmentUrl(
                        activity.deliveryNo,
                        activity.cartSummary.orderId,
                    ),
                    Localize.getString(R.string.TXT_TRACK_SHIPMENT),
                    false,
                )
            }

            else -> {
                // SaveInvoice OnClickListener
                val cart = activity.cartSummary
                // With no cart or an empty orderId, the click does nothing: no dialog and no save.
                if (cart != null && !TextUtils.isEmpty(cart.orderId)) {
                    val message = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
                    try {
                        // The dialog is created once and kept on the activity. Later clicks reuse
                        // it and only reset its title and message.
                        if (activity.pendingDialog == null) {
                            activity.pendingDialog =
                                ProgressDialog(activity).apply {
                                    // Touches outside the dialog do not cancel it.
                                    setCanceledOnTouchOutside(false)
                                }
                        }
                        activity.pendingDialog.setTitle(null)
                        activity.pendingDialog.setMessage(message)
                        activity.pendingDialog.show()
                    } catch (e: Exception) {
                        // If showing the dialog fails, the error is logged and the invoice save
                        // still goes ahead.
                        MyLog.error(e.toString())
                    }

                    // The dismiss action is set before saveInvoice, so it is already in place
                    // whenever the view model uses it.
                    activity.viewModel.progressDismissAction = OrderActionFunction(activity, 1)
                    // The check above ensures orderId is not empty.
                    activity.viewModel.saveInvoice(activity, cart.orderId!!)
                }
            }
        }
    }
}
