/*
 * Handles a ribbon-color pick by sending a tracking event, storing the key as the selected color,
 * resetting the die-cut message and refreshing the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.RibbonColor
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class RibbonColorOptionListener(
    private val ribbonColor: RibbonColor,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        ribbonColor.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        with(fragment) {
            // It calls updateSelectedColor on every call, also for an unchanged key, with no
            // config comparison first.
            viewModel.updateSelectedColor(key)
            resetDieCutMessageVisibility()
            binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
        }
    }
}
