/*
 * Handles the back-printing dialog: records on the Cart whether back printing was turned on,
 * turned off or ignored, then sets the checkbox to the chosen state.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.widget.CompoundButton
import com.alnoro.jallator.Cart

class UpsellDialogCallBack(private val fragment: ShoppingCartFragment, private val checkBox: CompoundButton) : ShoppingItemDialog.ClickCallBack {
    override fun onToggled(status: Boolean) {
        Cart.getInstance().backPrintingAddedFromLandingPo = if (status) "yes" else "no"
        // Setting a box to the state it already has fires no change listener, so the cart is
        // refreshed directly in that case.
        if (checkBox.isChecked == status) {
            fragment.refreshCart()
        }
        checkBox.isChecked = status
    }

    override fun onClose() {
        Cart.getInstance().backPrintingAddedFromLandingPo = "ignore"
    }
}
