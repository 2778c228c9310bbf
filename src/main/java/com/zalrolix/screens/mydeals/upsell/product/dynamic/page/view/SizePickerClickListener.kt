/*
 * Handles the size picker dialog's buttons. Mode 0 closes the dialog; any other mode reports the
 * selected size to the callback and then closes it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View

class SizePickerClickListener(private val fragment: SizePickerDialogFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> { // dismiss
                fragment.dismiss()
            }
            else -> { // done
                // An index outside the list, such as -1, leaves the dialog open and reports
                // nothing.
                if (fragment.selectedIndex in 0 until fragment.sizeList.size) {
                    val info = fragment.sizeList[fragment.selectedIndex]
                    fragment.pickerCallback?.onItemSelected(info)
                    fragment.dismiss()
                }
            }
        }
    }
}
