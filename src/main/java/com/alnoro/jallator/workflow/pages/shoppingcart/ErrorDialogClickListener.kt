package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.DialogInterface
import org.json.JSONObject

/**
 * OK handler of the cart's error dialog: an error 127 (invalid items) goes on to the invalid-items
 * handling once the message has been read.
 */
class ErrorDialogClickListener(
    private val fragment: ShoppingCartFragment,
    private val status: Int,
    private val checkout: Boolean,
    private val b1: Boolean,
    private val resultJson: JSONObject?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (status == 127) {
            fragment.handleInvalidItems(resultJson)
        }
    }
}
