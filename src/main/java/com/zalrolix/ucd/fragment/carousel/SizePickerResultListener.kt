/*
 * Handles a size chosen in the picker dialog. The index is first written to the Compose state,
 * then stored on the fragment. Finally onSizeSelected runs in a coroutine on the fragment's
 * lifecycle scope, which is cancelled when that lifecycle is destroyed.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.lifecycleScope

import com.zalrolix.views.SizeAndCountPickerDialog

import kotlinx.coroutines.launch

class SizePickerResultListener(
    private val fragment: MDDesignerFragment,
    private val sizeState: MutableIntState,
) : SizeAndCountPickerDialog.ResultListener {

    override fun onResultSelected(selectedIndex: Int, selectedItem: String) {
        sizeState.intValue = selectedIndex
        fragment.apply {
            this.selectedIndex  = selectedIndex

            fragment.lifecycleScope.launch {
                fragment.onSizeSelected(selectedIndex)
            }
        }
    }
}
