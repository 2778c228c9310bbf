/*
 * Prepares and loads AI design data from inputData and publishes whether any exists; when it does,
 * builds editor params and redraws designView with them.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData

private suspend fun MDDesignerFragment.refreshAIDesignLambda(inputData: UCDFullData) {
    val aiPosterFpaData = aiPosterViewModel.prepareAIDesignData(
        inputData
    )?.let {
        aiPosterViewModel.loadAIDesignData(it)
    }
    // Set before the redraw, so availability is false whenever preparation or loading yields null.
    aiPosterViewModel.isAIDesignAvailable.value = aiPosterFpaData != null
    if (aiPosterFpaData != null) {
        val params = createEditorInitParam(
            requireContext(),
            aiPosterFpaData,
            0.65f,
            true,
        )
        val uiState = UCDViewModelUIState(
            params.clientScale,
            false
        )
        designView?.refreshDesignLayout(
            uiState,
            aiPosterFpaData
        )
    }
}
