package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData

/**
 * Without an AI preview the view is left untouched.
 */
internal suspend fun DesignerFragment.refreshAIDesignView(data: UCDFullData) {
    val fullData = aiPosterViewModel.aiPreviewData(data)
    val viewModel = aiPosterViewModel
    // This is false without a preview, so the result flag and the view stay consistent.
    viewModel.hasAIResult.value = fullData != null
    fullData?.let {
        calInitSizeParam(requireContext(), it, getDesignHeightRatio(it), true).also { data ->
            val clientState =
                UCDViewModelUIState(clientScale = data.clientScale)
            aiDesignView?.refreshDesignLayout(clientState, it)
        }
    }
}
