/*
 * Joins the view model's uiState and nonDataUIState flows. Each latest pair goes to a
 * CombinedStateCollector for this view while the view is at least STARTED.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class ViewLifecycleCollector(private val fragment: UCDDesignFragment, private val view: View) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Nothing is emitted until both flows have a value, and collect() only drains the
            // results.
            combine(
                fragment.viewModel.uiState,
                fragment.viewModel.nonDataUIState,
                CombinedStateCollector(fragment, view)
            ).collect()
        }
    }
}
