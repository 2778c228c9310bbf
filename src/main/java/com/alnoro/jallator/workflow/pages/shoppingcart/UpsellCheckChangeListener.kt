/*
 * Handles a change to one upsell checkbox, whose tag carries the upsell key. It records the choice
 * on the Cart, sends the item's tracking events, may show the upsell alert or caption editor, and
 * switches the shipping method for shipping cells. For an item in a group that is not group
 * compatible, checking it unchecks the other incompatible items of that group. Finally it saves
 * the selections, tells the fragment the cart changed, and either refreshes the cart or, for
 * noNeedRecalculate items, just clears the loading state.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.text.TextUtils
import android.widget.CompoundButton
import com.amplitude.ampli.BackPrintingToggleClicked
import com.amplitude.ampli.ToggleClicked
import com.amplitude.ampli.ampli
import com.alnoro.jallator.Cart
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R

class UpsellCheckChangeListener(private val fragment: ShoppingCartFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        val key = view.tag.toString()
        val map = fragment.upsellViewMap
        val item = fragment.cartSummary.getUpsellItem(key)
        Cart.getInstance().setPhotoBoxChecked(key, isChecked)
        // The first event fires only when the box is checked; the V2 event below fires in both
        // states and sends the switch as 1 or 0.
        if (item != null && !TextUtils.isEmpty(item.clickTrackingKey) && isChecked) {
            val extras: HashMap<String, Any> = HashMap<String, Any>()
            extras["upsellingKey"] = item.key
            TrackRepository.getInstance()
            TrackRepository.trackEventWithExtras(item.clickTrackingKey, extras, null)
        }
        if (item != null && !TextUtils.isEmpty(item.clickTrackingKeyV2)) {
            val extras: HashMap<String, Any> = HashMap<String, Any>()
            extras["upsellingKey"] = item.key
            extras["upsellingSwitch"] = if (isChecked) 1 else 0
            TrackRepository.getInstance()
            TrackRepository.trackEventWithExtras(item.clickTrackingKeyV2, extras, null)
        }

        if (item != null) {
            // Back printing sends its own event in addition to the generic ToggleClicked below,
            // and each event is sent only when its session-times check passes.
            if ("upgrade_back_printing" == item.key) {
                val status = if (isChecked) BackPrintingToggleClicked.Status.ON else BackPrintingToggleClicked.Status.OFF
                if (AmplitudeEventHelper.sessionTimesCheckPass(BackPrintingToggleClicked(status).eventType)) {
                    ampli.track(BackPrintingToggleClicked(status))
                }
            }
            val status = if (isChecked) ToggleClicked.Status.ON else ToggleClicked.Status.OFF
            if (AmplitudeEventHelper.sessionTimesCheckPass(ToggleClicked(item.key, status).eventType)) {
                ampli.track(ToggleClicked(item.key, status))
            }
        }

        if (isChecked) {
            fragment.showUpsellAlert(item)
            // The caption editor opens for add_caption items only when backPrintingPending is
            // false. The flag is then cleared whatever the state, so it holds back just this one
            // change.
            if (!fragment.backPrintingPending && item != null) {
                if ("add_caption" == item.uiType) {
                    fragment.onUpSellingCell(item)
                }
            }
        }
        fragment.backPrintingPending = false
        if (ShoppingCartFragment.isShippingCell(item)) {
            // Express shipping is chosen only for a checked cell that is not group compatible;
            // unchecking, or a compatible cell, goes back to standard.
            if (isChecked && !item!!.upsellingGroupCompatible) {
                Cart.getInstance().updateShippingMethod("expship")
            } else {
                Cart.getInstance().updateShippingMethod("stdship")
            }
        }
        if (item != null) {
            if ((!TextUtils.isEmpty(item.group) && !item.upsellingGroupCompatible)) {
                if (isChecked) {
                    // unselect all the rest in the group
                    val upsellItems: List<CartSummary.UpSellingCell> = fragment.cartSummary.getGroupedUpsellItems(item.group)
                    for (i in upsellItems.indices) {
                        val uItem = upsellItems[i]
                        // Group-compatible items and the item just toggled are left as they are.
                        if (uItem.upsellingGroupCompatible || uItem.key == key) {
                            continue
                        }
                        if (map.containsKey(uItem)) {
                            val upsellView = map[uItem]
                            if (upsellView != null) {
                                val chkUpsell = upsellView.findViewById<CompoundButton>(R.id.chkUpsell)
                                // Detaching the listener keeps each unchecked sibling from
                                // re-entering this method and refreshing the cart again; because
                                // the listener does not run, the sibling's Cart flag is cleared by
                                // hand.
                                chkUpsell.setOnCheckedChangeListener(null)
                                chkUpsell.isChecked = false // unselect check box
                                chkUpsell.setOnCheckedChangeListener(this)
                                Cart.getInstance().setPhotoBoxChecked(uItem.key, false)
                            }
                        }
                    }
                }
            }
        }
        // Selections are saved and the change is reported before either branch below, so they are
        // stored even when no recalculation follows.
        fragment.saveUpsellSelections()
        fragment.onCartChanged()
        if (item != null && item.noNeedRecalculate) {
            fragment.setLoadingState(false)
            return
        }
        fragment.refreshCart()
    }
}
