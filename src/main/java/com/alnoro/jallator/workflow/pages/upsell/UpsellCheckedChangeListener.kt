package com.alnoro.jallator.workflow.pages.upsell

import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.RadioButton
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary

class UpsellCheckedChangeListener(val activity: UpsellShoppingCartActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val radioButtons = activity.radioButtons
        // Each button's tag must be its CartSummary.UpSellingCell, or this cast throws.
        val upSellingCell = buttonView.tag as CartSummary.UpSellingCell
        Cart.getInstance().setPhotoBoxChecked(upSellingCell.key, isChecked)

        // only one item of a group may stay checked
        if (!TextUtils.isEmpty(upSellingCell.group) && isChecked) {
            for (groupedCell in activity.cartSummary.getGroupedUpsellItems(upSellingCell.group)) {
                if (!groupedCell.key.equals(upSellingCell.key) && radioButtons.containsKey(groupedCell.key)) {
                    val groupedRadioButton = radioButtons[groupedCell.key] as RadioButton?
                    if (groupedRadioButton != null) {
                        // The listener is detached while unchecking so this handler does not fire
                        // again for the sibling, then it is reattached.
                        groupedRadioButton.setOnCheckedChangeListener(null)
                        groupedRadioButton.isChecked = false
                        groupedRadioButton.setOnCheckedChangeListener(this)
                        // The cart is updated here because the detached listener does not run for
                        // the sibling.
                        Cart.getInstance().setPhotoBoxChecked(groupedCell.key, false)
                    }
                }
            }
        }

        activity.syncSelectedUpsells()
        // Cells flagged noNeedRecalculate only refresh the price locally; others force a price
        // update.
        if (upSellingCell.noNeedRecalculate) {
            activity.refreshPrice()
        } else {
            activity.forcePriceUpdate()
        }
    }
}
