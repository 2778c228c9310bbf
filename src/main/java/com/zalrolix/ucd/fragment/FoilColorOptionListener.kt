/*
 * Handles a foil-color pick. After an option-click tracking event, it stores the key as
 * selectedFoilColorId in configLiveData and requests the next quantity price, then resets the
 * die-cut message and refreshes the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.ShopProductFoilColor
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class FoilColorOptionListener(
    private val foilColor: ShopProductFoilColor,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        foilColor.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        with(fragment) {
            val configData = viewModel.configLiveData
            val config = configData.value
            // A null config, or the same foil color again, writes nothing and skips the price
            // request; the reset and refresh still run.
            if (config != null && config.selectedFoilColorId != key) {
                configData.value = configData.value?.copy(selectedFoilColorId = key)
                viewModel.getNextQuantityPriceInfo()
            }
            resetDieCutMessageVisibility()
            binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
        }
    }
}
