/*
 * A dialog button handler that drops the item's typed location, turns its location on and has the
 * activity refresh the location view for that item.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.content.DialogInterface

import com.alnoro.jallator.Cart

class ShowLocationOnListener(activity: SelectSizeActivity, item: Cart.CartItem) : DialogInterface.OnClickListener {
    private val activity: SelectSizeActivity
    private val item: Cart.CartItem?
    override fun onClick(dialog: DialogInterface, which: Int) {
        item!!.inputLocation = null
        item.showLocation = true
        SelectSizeActivity.updateLocationView(activity, item)
    }

    init {
        this.activity = activity
        this.item = item
    }
}
