/*
 * Handles a tap on a top-level row of the referral popup. Groups with items are left to expand or
 * collapse. A leaf group closes the popup and, unless it is the "999" entry, becomes the saved
 * referral. Label "8" then opens ReferralOtherDialog, and every other label is set as a user
 * property right away.
 */
package com.jallator.shippingaddress.view.addressview

import android.view.View
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.jallator.shippingaddress.data.KnowFromData

class KnownFromGroupClickListener(val selector: KnownFromSelector): ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(
        parent: ExpandableListView?,
        view: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        selector.knownFromList!![groupPosition].apply {
            // Groups that have items set nothing here and keep the popup open.
            if (!this.hasItems()) {
                selector.popupWindow?.dismiss()
                // The "999" row, drawn as a header by the adapter, only closes the popup and
                // leaves the previous referral unchanged.
                if ("999" != this.label) {
                    selector.referral = this.label
                    selector.setText(this.value)
                    KnowFromData.saveReferral(selector.referral)
                    // Referral "8" asks for more details in a dialog
                    if ("8" == selector.referral) {
                        val dialog = ReferralOtherDialog()
                        dialog.show(
                            (selector.context as AppCompatActivity).supportFragmentManager,
                            ReferralOtherDialog::class.java.simpleName
                        )
                        // For "8" the user property is not set in this method; the dialog instead
                        // receives a KnownFromDismissListener that holds the selector.
                        dialog.dismissListener = KnownFromDismissListener(selector)
                    } else {
                        KnowFromData.setAmplitudeUserProperty(selector.referral)
                    }
                }
            }
        }
        // Returning false lets ExpandableListView expand or collapse the group as usual.
        return false
    }

}
