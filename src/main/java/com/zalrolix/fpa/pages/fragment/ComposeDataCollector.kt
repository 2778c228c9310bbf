package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import com.zalrolix.fpa.viewmodel.WallArtOptionViewModel
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import kotlinx.coroutines.flow.FlowCollector

/**
 * Copies each update into the Compose states. A null field keeps its old value, but isDefault is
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
        value.addressLine?.let { textState.value = it }
        value.city?.let { subtitleState.value = it }
        value.postalCode?.let {
            val optionViewModel: WallArtOptionViewModel = fragment.wallOptionViewModel
            // The option view model and configurations are read from the fragment on each emission
            // that carries a postal code.
            detailState.value = optionViewModel.findOverlayDetail(it, fragment.configurations)
        }
        countState.value = value.isDefault
    }
}
