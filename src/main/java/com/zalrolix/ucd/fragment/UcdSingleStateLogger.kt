/*
 * Writes one debug line per single collection of UI state, holding the view model's identity hash
 * and its current sub-template.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.Log

class UcdSingleStateLogger(
    private val fragment: UCDUniversalDesignFragment
) {
    fun log(uiState: UCDViewModelUIState) {
        Log.d(fragment.logTag, "viewModel_state: lifecycle_log onSingleCollect viewModel = ${fragment.viewModel.hashCode()} currentSubTemplate = ${uiState.currentSubTemplate}")
    }
}
