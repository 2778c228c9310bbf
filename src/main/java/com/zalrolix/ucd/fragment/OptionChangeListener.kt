/*
 * Reports to an option adapter whether a value of one attribute is chosen, by looking it up in the
 * selected attribute set that UucdUiFeature's view model holds.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.pelvobex.lib.network.responses.product.ProductAttribute

class OptionChangeListener(
    val attribute: ProductAttribute,
    val feature: UucdUiFeature,
    val context: Context,
    val selector: UucdPdpSelectorFunction,
    val finalizePdpSelection: UucdPdpSelectorFunction
) : UucdPdpOptionAdapter.OnSelectedConfigChangeListener {

    override fun isValueSelected(optionValue: String?): Boolean {
        // A null value, or no selected set yet, counts as not chosen.
        if (optionValue == null) return false
        val selectedSet = feature.uucdViewModel.selectedAttrSet.value ?: return false

        return selectedSet.contains(optionValue)
    }
}
