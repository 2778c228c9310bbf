/*
 * Handles a raster pick. After an option-click tracking event, it stores the key as
 * selectedRasterId in configLiveData and requests the next quantity price, then resets the die-cut
 * message and refreshes the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.Raster
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class RasterOptionListener(
    private val raster: Raster,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        raster.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        with(fragment) {
            val configData = viewModel.configLiveData
            val config = configData.value
            // A null config, or the same raster again, writes nothing and skips the price request;
            // the reset and refresh still run.
            if (config != null && config.selectedRasterId != key) {
                configData.value = configData.value?.copy(selectedRasterId = key)
                viewModel.getNextQuantityPriceInfo()
            }
            resetDieCutMessageVisibility()
            binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
        }
    }
}
