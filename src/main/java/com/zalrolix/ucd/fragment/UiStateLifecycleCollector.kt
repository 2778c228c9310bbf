/*
 * Logs each UI state from the fragment's view model while the fragment's view is at least STARTED.
 * run suspends, starting collection each time the view reaches STARTED and cancelling it when the
 * view drops below STARTED.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import kotlinx.coroutines.flow.collectLatest

class UiStateLifecycleCollector(private val fragment: UCDDesignFragment) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.uiState.collectLatest { state: UCDViewModelUIState ->
                onSingleCollect(state)
            }
        }
    }
    /**
     * Passes the view model's hash code and the state's currentSubTemplate, each with a label,
     * under the fragment's logTag.
     */
    private fun onSingleCollect(uiState: UCDViewModelUIState) {
        ViewUtils2.logIntegers("viewModel_state: lifecycle_log onSingleCollect viewModel = ", fragment.viewModel.hashCode(), uiState.currentSubTemplate, " currentSubTemplate = ", fragment.logTag)
    }
}
