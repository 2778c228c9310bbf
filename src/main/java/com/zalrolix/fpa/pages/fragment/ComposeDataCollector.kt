package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import com.zalrolix.fpa.viewmodel.WallArtOptionViewModel
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import kotlinx.coroutines.flow.FlowCollector

/**
 * Copies each update into the Compose states. A null field keeps its old value, but showChangeBackground is
 * written on every emission.
 */
internal class ComposeDataCollector(
    private val textState: MutableState<String>,
    private val subtitleState: MutableState<String>,
    private val detailState: MutableState<ExtraOverlaysDetail?>,
    private val countState: MutableState<Boolean>,
    private val fragment: DesignerFragment,
) : FlowCollector<UpdateComposeData> {
    override suspend fun emit(value: UpdateComposeData) {
        value.orientation?.let { textState.value = it }
        value.sizeName?.let { subtitleState.value = it }
        value.upsellKey?.let {
            val optionViewModel: WallArtOptionViewModel = fragment.wallOptionViewModel
            // The option view model and configurations are read from the fragment on each emission
            // that carries an upsell key.
            detailState.value = WallArtOptionViewModel.findOverlayDetail(it, fragment.configurations)
        }
        countState.value = value.showChangeBackground
    }
}
