/*
 * Shows or hides an added-tax row, and fills its label and its localized price from the given name
 * and value.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

object ShoppingCartUtils {
    @JvmStatic
    fun updateAddTax(addTaxGroup: ViewGroup?,name:String?,value:Float) {
        // A null group is ignored without error.
        if (addTaxGroup == null) {
            return
        }
        // A null or empty name hides the whole row, so the value is not shown either.
        if (name.isNullOrEmpty()) {
            addTaxGroup.visibility = View.GONE
            return
        } else {
            addTaxGroup.visibility = View.VISIBLE
        }

        val keyView = addTaxGroup.findViewById<TextView>(R.id.add_tax_key)
        val valueView = addTaxGroup.findViewById<TextView>(R.id.add_tax_value)
        // A missing child view throws a plain Exception rather than being skipped, so the group
        // must contain both ids.
        if(keyView == null) {
            throw Exception("please insure addTaxGroup has a child which is TextView with id add_tax_key ")
        }
        if(valueView == null) {
            throw Exception("please insure addTaxGroup has a child which is TextView with id add_tax_value ")
        }
        // For example, the name "VAT" with a value of 1.5 gives the label "VAT:" and a value text
        // formatted by Localize.getRegionPrice.
        keyView.text = "$name:"
        valueView.text = Localize.getRegionPrice(value)
    }
}
