/*
 * Both paths write the checked state into the cart first. Both end with syncSelectedUpsells and
 * then a price step chosen by noNeedRecalculate. Other members of a group are unchecked with the
 * listener detached, so the change made in code does not re-enter this listener. The radio path
 * skips the tracking, shipping and gift-mailer handling.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog

import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartFragment
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.fpie.R

/**
 * Handles a toggle on one upsell row, whose checkbox tag holds the upsell key (a grouped row's
 * radio button holds its cell). It updates the cart, then tracking, shipping, gift mailer and group
 * exclusivity, and finally the price.
 */
class UpsellCheckedChangeListener(
    private val activity: UpsellShoppingCartActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A grouped cell's radio button carries its CartSummary.UpSellingCell as the tag; a single
        // cell's checkbox carries the upsell key.
        val cell = buttonView.tag
        if (cell is CartSummary.UpSellingCell) {
            onRadioChecked(cell, isChecked)
            return
        }
        // Any other tag is taken as the upsell key by its string form.
        val key = buttonView.tag.toString()
        Cart.getInstance().setPhotoBoxChecked(key, isChecked)
        val upsellViews = activity.upsellViews
        val summary = activity.cartSummary
        // item is null when the summary has no upsell for the key. Tracking and grouping are then
        // skipped, and the price step falls to forcePriceUpdate.
        val item = summary.getUpsellItem(key)
        if (item != null && !TextUtils.isEmpty(item.clickTrackingKeyV2)) {

            //send click track event
            val data = HashMap<String, Any?>()
            data["upsellingKey"] = item.key
            data["upsellingSwitch"] = if (isChecked) 1 else 0
            TrackRepository.trackEventWithExtras(item.clickTrackingKeyV2, data, null)
        }
        // For the shipping cell, the toggle sets the cart's shipping method: expship when checked,
        // stdship when unchecked.
        if (ShoppingCartFragment.isShippingCell(item)) {
            if (isChecked) {
                Cart.getInstance().updateShippingMethod("expship")
                val cartType = summary.cartType
                Log.d(TAG, "showShippingAlert--->$cartType")
                // alert for easel carts outside US and UK
                if (!Localize.isUS() && !Localize.isUK() && cartType == 3) {
                    // A failure to build or show the alert is only logged; the shipping method has
                    // already been switched.
                    try {
                        val alertBuilder = AlertDialog.Builder(this.activity)
                        val title =
                            Localize.getString(R.string.DLG_TITLE_EX_SHIPPING_EASEL)
                        val msg =
                            Localize.getString(R.string.DLG_TEXT_EX_SHIPPING_EASEL)
                        alertBuilder.setTitle(title).setMessage(msg).setPositiveButton(
                            R.string.TXT_OK
                        ) { dialog, _ -> dialog.dismiss() }
                        alertBuilder.show()
                    } catch (e: Exception) {
                        LoggerUtil.logException(
                            "exception",
                            e
                        )
                    }
                }
            } else {
                Cart.getInstance().updateShippingMethod("stdship")
            }
        }

        if (TextUtils.equals(key, "upgrade_giftmailer")) {
            // Only the RectangleCalendar manager's gift mailer state is changed.
            val bookType = CALPhotoBook.CALBookType.RectangleCalendar
            if (isChecked) {
                CALPhotoBookManager.getInstance(bookType).isGiftMailerEnabled = true
                CALPhotoBookManager.getInstance(bookType).giftMailerUpsellingKey = key
            } else {
                CALPhotoBookManager.getInstance(bookType).isGiftMailerEnabled = false
                // Unchecking clears the key as well as the flag.
                CALPhotoBookManager.getInstance(bookType).giftMailerUpsellingKey = null
            }
        }
        if (item != null && !TextUtils.isEmpty(item.group)) {
            // Exclusivity applies only on check. Unchecking a grouped item leaves the rest of the
            // group as it is.
            if (isChecked) {
                val upsellItems = summary.getGroupedUpsellItems(item.group)
                // uncheck the other items of the same group
                for (upsellItem in upsellItems) {
                    if (upsellItem.key == key) {
                        // skip current focused
                        continue
                    }
                    // A group member with no view in upsellViews keeps its checked state in the
                    // cart. Only members with a view are unchecked in both the UI and the cart.
                    if (upsellViews.containsKey(upsellItem.key)) {
                        val v = upsellViews[upsellItem.key]
                        if (v != null) {
                            val chkUpsell =
                                v.findViewById<View>(R.id.chkUpsell) as CompoundButton
                            // disable listener so we won't have loop call here
                            chkUpsell.setOnCheckedChangeListener(null)
                            chkUpsell.isChecked = false
                            chkUpsell.setOnCheckedChangeListener(this)
                            Cart.getInstance().setPhotoBoxChecked(upsellItem.key, false)
                        }
                    }
                }
            }
        }
        activity.syncSelectedUpsells()
        // A null item or a false noNeedRecalculate forces a recalculation. Only a true flag calls
        // refreshPrice instead.
        if (item?.noNeedRecalculate == true) {
            activity.refreshPrice()
        } else {
            activity.forcePriceUpdate()
        }
    }

    private fun onRadioChecked(upSellingCell: CartSummary.UpSellingCell, isChecked: Boolean) {
        // Follows the checkbox path for grouped radio cells, using activity.radioButtons to find
        // the other members of the group.
        val radioButtons = activity.radioButtons
        Cart.getInstance().setPhotoBoxChecked(upSellingCell.key, isChecked)

        // only one item of a group may stay checked
        if (!TextUtils.isEmpty(upSellingCell.group) && isChecked) {
            for (groupedCell in activity.cartSummary.getGroupedUpsellItems(upSellingCell.group)) {
                // Members are matched by key, so the toggled cell is skipped. Cells without a
                // registered button are left unchanged in the cart.
                if (!groupedCell.key.equals(upSellingCell.key) && radioButtons.containsKey(groupedCell.key)) {
                    // Because the cast targets the nullable type, a missing entry yields null
                    // rather than throwing.
                    val groupedRadioButton = radioButtons[groupedCell.key] as RadioButton?
                    if (groupedRadioButton != null) {
                        groupedRadioButton.setOnCheckedChangeListener(null)
                        groupedRadioButton.isChecked = false
                        groupedRadioButton.setOnCheckedChangeListener(this)
                        Cart.getInstance().setPhotoBoxChecked(groupedCell.key, false)
                    }
                }
            }
        }

        activity.syncSelectedUpsells()
        if (upSellingCell.noNeedRecalculate) {
            activity.refreshPrice()
        } else {
            activity.forcePriceUpdate()
        }
    }

    companion object {
        /**
         * The log tag names the activity, so these messages appear under the activity's tag.
         */
        private const val TAG = "UpsellShoppingCartActivity"
    }
}
