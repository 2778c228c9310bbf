/*
 * Pushes a boolean into the bound switch: kind 0 sets whether it is enabled, and any other kind
 * sets its checked state.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import androidx.appcompat.widget.SwitchCompat
import com.zalrolix.mydeaslib.databinding.MdViewSwitcherBinding

class SwitchBindingInvoker(
    val binding: MdViewSwitcherBinding,
    val kind: Int,
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        when (kind) {
            0 -> {
                binding.switcher.setEnabled(value)
            }
            else -> {
                (binding.switcher as SwitchCompat).setChecked(value)
            }
        }
    }
}
