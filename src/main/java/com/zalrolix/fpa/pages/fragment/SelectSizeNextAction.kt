/*
 * Ignores its argument and calls clickNext with the edit-from-cart flag from activityFragment's
 * page config, which is false when the config is null. Mode 0 adds a third true argument; other
 * modes omit it.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.viewmodel.SelectSizeViewModel

class SelectSizeNextAction(
    private val viewModel: SelectSizeViewModel,
    private val fragment: SelectSizeFragment,
    private val activityFragment: SelectSizeFragment,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(anyValue: Any?) {
        val isEditFromCart = activityFragment.getPageConfig4()?.isEditFromCart ?: false
        if (mode == 0) {
            viewModel.clickNext(fragment, isEditFromCart, true)
        } else {
            viewModel.clickNext(fragment, isEditFromCart)
        }
    }
}
