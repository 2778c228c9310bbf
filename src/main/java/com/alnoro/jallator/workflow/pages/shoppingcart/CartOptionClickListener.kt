/*
 * A click listener that runs one fixed action chosen by mode and keeps no state of its own, acting
 * only through static holders and the clicked view. Depending on mode it opens the cart's
 * upselling cell and logs an analytics event, or toggles an upsell checkbox inside the clicked
 * view. Other modes finish an app update, report a calendar no-thanks, post a photo-picker event
 * or launch an existing PO activity, and several modes do nothing.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import android.widget.CompoundButton
import com.alnoro.jallator.workflow.pages.upsell.UpsellShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.googleplay.AppUpdateHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPhotoBookFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent
import com.zalrolix.fplib.tools.EventBus
import com.zalrolix.smsoptin.SMSTextOptInOverlay
import com.zalrolix.swbusiness.components.toolbar.CustomToolBar
import com.zalrolix.ucd.editmenuview.UCDSelectRasterMenuView
import com.zalrolix.ucd.view.UUCDEditLogoMenuView

class CartOptionClickListener(useSmsDialogListener: Any?, val mode: Int) : View.OnClickListener {

    /**
     * The one-argument form passes null as the first argument.
     */
    constructor(mode: Int) : this(null, mode)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val shoppingCart = NewCartItemUtil.shoppingCart
                // null is passed as the cell, and the ShoppingCartEditButtonTapped event is logged
                // only after the cart call returns.
                shoppingCart.onUpSellingCell(null)
                AmplitudeEventHelper.ShoppingCartEditButtonTapped()
            }
            1 -> {
                ShoppingCartFragment.upsellPromptShown
                // The checkbox is looked up under the clicked row, so the row must contain
                // R.id.chkUpsell. A row without a tag is left untouched, and setting isChecked
                // fires the checkbox's change listener when the state flips.
                val chkUpSell = view.findViewById<CompoundButton>(R.id.chkUpsell)
                val tag = view.tag
                if (tag != null) {
                    chkUpSell.isChecked = !chkUpSell.isChecked
                }
            }
            2 -> {
                val instance = UpsellShoppingCartActivity.instance
                // Same toggle as mode 1, with the same requirements on the clicked row.
                val chkUpSell = view.findViewById<CompoundButton>(R.id.chkUpsell)
                val tag = view.tag
                if (tag != null) {
                    chkUpSell.isChecked = !chkUpSell.isChecked
                }
            }
            3 -> {
                AppUpdateHelper.completeUpdate()
            }
            4 -> {
            }
            5 -> {
                val pageMarginRatio = CALPhotoBookFragment.pageMarginRatio
                // The pageMarginRatio read above is not passed on, so this mode's only effect is
                // the CALStatusManager call.
                CALStatusManager.onNoThanks()
            }
            6 -> {
                // The custom gallery's done button: whichever subscriber is registered handles the
                // event.
                EventBus.getDefault().post(SelectPhotoTopBarRightButtonEvent())
            }
            7 -> {
            }
            8 -> {
                // The static smsTextDialogListener must be set before this click, since it is
                // called without a null check.
                SMSTextOptInOverlay.smsTextDialogListener.launchExistingPOActivity()
            }
            9 -> {
            }
            10 -> {
            }
            else -> {
            }
        }
    }
}
