/*
 * Undoes the repository change for the current sub-template, then refreshes the view model's undo
 * and redo state for it.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.undo
internal suspend fun undoInternal(viewModel: UCDDesignViewModel) {
    viewModel.repository.undo(viewModel.uiStateFlow.value.currentSubTemplate)
    viewModel.updateUndoRedoState(viewModel.uiState.value.currentSubTemplate)
}
