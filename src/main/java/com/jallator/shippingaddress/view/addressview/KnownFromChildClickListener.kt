/*
 * Handles a tap on a child row of the referral popup. A child without its own items becomes the
 * selector's referral: its value is shown as the text, the popup closes, and the label is saved
 * and set as a user property.
 */
package com.jallator.shippingaddress.view.addressview

import com.jallator.shippingaddress.entity.KnownFrom

import android.view.View
import android.widget.ExpandableListView
import com.jallator.shippingaddress.data.KnowFromData

class KnownFromChildClickListener(val selector: KnownFromSelector): ExpandableListView.OnChildClickListener {
    override fun onChildClick(
        parent: ExpandableListView?,
        view: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        (selector.knownFromList!![groupPosition].items!![childPosition] as KnownFrom).apply {
            // Children that have their own items are not a final choice, so tapping them changes
            // nothing.
            if (!this.hasItems()) {
                selector.referral = this.label
                selector.setText(this.value)
                selector.popupWindow?.dismiss()
                KnowFromData.saveReferral(selector.referral)
                KnowFromData.setAmplitudeUserProperty(selector.referral)
            }
        }
        // Returning false leaves the tap unconsumed, so the list view still does its default
        // child-click handling.
        return false
    }

}
