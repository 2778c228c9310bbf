/*
 * Handles taps on the order-confirmation screen, and the constructor's action code picks the
 * behaviour: open the send-copy dialog, go to the home screen or a calendar add-another flow, or
 * open notification settings. Any other code falls back to the activity's add-another handler.
 * Before the home path starts StartActivity and finishes, it clears the purchase state, the upsell
 * cart, the persisted PO url history, the McRib Deluxe selection and the McUtils state.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.content.Intent
import android.view.View
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper

class OrderConfirmClickListener(val activity: OrderConfirmActivity, val action: Int) : View.OnClickListener {
    companion object {
        const val TYPE_COPY_ORDER = 0
        const val TYPE_PLACE_MORE_ORDER = 1
        const val TYPE_OPT_IN = 2
    }

    override fun onClick(v: View) {
        when (action) {
            TYPE_COPY_ORDER -> {
                activity.showSendCopyDialog()
            }
            TYPE_PLACE_MORE_ORDER -> {
                // The activity's initialized flag is set after the first handled tap, so this
                // branch acts only while that flag is still false.
                if (!activity.initialized) {
                    if (activity.viewModel.isMcCalendar) {
                        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.OrderSummary.Banner.CTA.Click")
                        activity.onAddAnotherClicked()
                    } else {
                        // Every piece of copy state is cleared before leaving, so the home screen
                        // starts a fresh order.
                        OrderConfirmViewModel.clearPurchaseState()
                        (activity.application as? PurpleRainApp)?.clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsellOnly)
                        PersistData.instance().remove("orderconfirm_po_url_history")
                        // Reset the McRib Deluxe selection
                        val dataHelper = McRibDeluxeDataHelper.getInstance()
                        val skuQuantity = dataHelper.skuQuantity
                        skuQuantity.sku = ""
                        skuQuantity.quantity = 0
                        dataHelper.selectedProduct = null
                        dataHelper.selectedDesign = null
                        McUtils.getInstance().reset()
                        val i = Intent(activity, StartActivity::class.java)
                        i.addCategory(Intent.CATEGORY_DEFAULT)
                        // CLEAR_TOP closes the activities above an existing StartActivity instead
                        // of stacking a new home screen on top of this one.
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        i.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false)
                        i.putExtra("INTENT_PARAM_SHOW_HOME", true)
                        i.putExtra("INTENT_PARAM_CLICK_AD", true)
                        activity.startActivity(i)
                        activity?.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                        activity.finish()
                    }
                    activity.initialized = true
                }
            }
            TYPE_OPT_IN -> {
                NotificationHelper.openNotificationSettings(activity)
                JallaTorAPI.trackScreenEvent("click_push_optin_menu", null, null, null)
            }
            else -> {
                // Codes outside 0..2 go straight to the add-another handler, without the calendar
                // event or the initialized guard.
                activity.onAddAnotherClicked()
            }
        }
    }
}
