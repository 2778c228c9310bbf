/*
 * Passes a photo option pick to the fragment and to its photo selector, then refreshes the
 * quantity layout.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class PhotoOptionListener(
    private val fragment: UcdPdpFragment,
    private val view: View
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        with(fragment) {
            // The slot is the view's child index in llCanvas divided by two with integer division.
            // Example: child 5 gives slot 2.
            val viewIndex = binding.llCanvas.indexOfChild(view) / 2
            onPhotoOptionSelected(key)
            photoSelector.selectOption(viewIndex, key)
            binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
        }
    }
}
