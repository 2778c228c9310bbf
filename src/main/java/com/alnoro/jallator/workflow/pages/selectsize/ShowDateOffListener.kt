/*
 * A dialog button handler that turns off the date for one cart item, then has the caption menu
 * manager reapply its retro menu listener.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.content.DialogInterface

import com.alnoro.jallator.Cart

class ShowDateOffListener(activity: SelectSizeActivity, item: Cart.CartItem) : DialogInterface.OnClickListener {
    private val activity: SelectSizeActivity
    private val item: Cart.CartItem?
    override fun onClick(dialog: DialogInterface, which: Int) {
        item!!.showDate = false
        activity.captionMenuManager.applyRetroMenuListener()
    }

    init {
        this.activity = activity
        this.item = item
    }
}
