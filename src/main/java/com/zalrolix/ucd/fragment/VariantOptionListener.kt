/*
 * Handles a variant pick. It records the key for five-star tracking when that applies, sends a
 * tracking event, stores the key and value as the selected variant, then resets the die-cut
 * message and refreshes the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.ShopDetailVariant
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class VariantOptionListener(
    private val fragment: UcdPdpFragment,
    private val variant: ShopDetailVariant
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        if (fragment.shouldTrackViewFiveStar()) {
            UcdPdpFragment.trackedVariantId = key
        }

        variant.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        // value goes in the slot where other listeners pass the variant's extraParam as Gson JSON.
        fragment.viewModel.updateSelectedVariant(key, value)
        fragment.resetDieCutMessageVisibility()
        fragment.binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
    }
}
