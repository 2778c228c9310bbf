/*
 * A dialog button handler that clears the item's typed date and turns its date on. If a page is
 * showing, it refills that page's date field with the item's retro date.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.content.DialogInterface

import com.alnoro.jallator.Cart
import com.zalrolix.fpie.R

class ShowDateOnListener(activity: SelectSizeActivity, item: Cart.CartItem) : DialogInterface.OnClickListener {
    private val activity: SelectSizeActivity
    private val item: Cart.CartItem?
    override fun onClick(dialog: DialogInterface, which: Int) {
        item!!.inputDate = null
        item.showDate = true
        val vv = activity.pagerAdapter.currentView
        if (vv != null) {
            val customPage = vv.getTag(R.id.size_view_item) as SelectSizeActivity.CustomPage
            // The date listener is detached while the text is set, so the change made in code is
            // not handled as user input, and is then attached again.
            customPage.dateEdit.removeTextChangedListener(activity.dateListener)
            customPage.dateEdit.setText(SelectSizeActivity.getCartItemRetroDate(item))
            customPage.dateEdit.addTextChangedListener(activity.dateListener)
        }
    }

    init {
        this.activity = activity
        this.item = item
    }
}
