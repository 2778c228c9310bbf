package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData

/**
 * prepareData returning null skips generateData, and the view is then left untouched.
 */
internal suspend fun DesignerFragment.refreshAIDesignView(data: UCDFullData) {
    val fullData = aiPosterViewModel.prepareData(data)?.let { aiPosterViewModel.generateData(it) }
    val viewModel = aiPosterViewModel
    // This is false when either step yields null, so the result flag and the view stay consistent.
    viewModel.hasResultState.value = fullData != null
    fullData?.let {
        calInitSizeParam(requireContext(), it, getDesignHeightRatio(it), true).also { data ->
            val clientState =
                UCDViewModelUIState(data.clientScale, false)
            aiDesignView?.refreshDesignLayout(clientState, it)
        }
    }
}
