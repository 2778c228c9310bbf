/*
 * Collects viewModel.uiState only while the view is STARTED; collectLatest cancels an unfinished
 * handler call when a newer state arrives.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

suspend fun UCDUniversalDesignFragment.collectUiStateWhileStarted() = viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    viewModel.uiState
        .collectLatest(uiStateChangeHandler(this@collectUiStateWhileStarted))
}
