/*
 * Keeps the fragment's UI in step with its view model by combining the UI state and full-data
 * flows and passing each pair to one UcdViewStateCollector.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class UcdViewCreatedCollector(
    private val fragment: UCDUniversalDesignFragment,
    private val view: View
) {
    suspend fun collect() {
        // repeatOnLifecycle cancels the block when the view drops below STARTED and runs it again
        // on return, so each restart builds a new state collector.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            val stateCollector = UcdViewStateCollector(fragment, view)
            combine(fragment.viewModel.uiStateFlow, fragment.viewModel.fullDataFlow) { uiState, fullData ->
                stateCollector.collect(uiState, fullData)
            }.collect()
        }
    }
}
