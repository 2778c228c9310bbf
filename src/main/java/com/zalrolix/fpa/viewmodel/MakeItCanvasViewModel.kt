package com.zalrolix.fpa.viewmodel

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpa.pages.activity.HangingOptionsActivity
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.launch

/**
 * The "make it a canvas" offer: the same canvas upsell as the floating frame screen; taking it
 * selects the canvas upgrade (UpsellActionFunction 20), then hanging options open for the item.
 */
class MakeItCanvasViewModel : FloatingFrameViewModel() {

    fun upgrade(activity: Activity) {
        showLoading()
        viewModelScope.launch {
            UCDTemplateRepository.updateCustomConfig(pcuId) { UpsellActionFunction(20)(it) }
            hideLoading()
            HangingOptionsActivity.start(activity, PageConfigs.createItemBundle(pcuId))
        }
    }
}
