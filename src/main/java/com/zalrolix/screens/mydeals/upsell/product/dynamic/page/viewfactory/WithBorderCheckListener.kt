/*
 * Picks the size variant that matches a with-border checkbox and hands it to the owning factory's
 * fragment whenever the box changes.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.widget.CompoundButton
import com.zalrolix.screens.mydeals.upsell.ItemInfo

/**
 * @usage: CheckBox change listener for SizeData
 *         picks the first item whose "with_border" flag matches the checked state
 */
class WithBorderCheckListener(val items: List<ItemInfo>,
                              val owner: SizeSwitchFactory): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        val itemInfo = when (checked) {
            // Checked takes the first item whose extra has "with_border" set to true; unchecked
            // takes the first item with no extra, no such key, or false.
            true -> items.firstOrNull { it.extra?.let { attributes -> attributes.has("with_border") && attributes.optBoolean("with_border") } == true }
            false -> items.firstOrNull { it.extra?.let { attributes -> attributes.has("with_border") && attributes.optBoolean("with_border") } != true }
        }
        // Nothing is applied when no item matches.
        itemInfo?.let { owner.fragment.applyItemInfo(it) }
    }

}
