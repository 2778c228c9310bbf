package com.zalrolix.ucd.fragment

internal suspend fun undoInternal(viewModel: UCDDesignViewModel) {
    // Reverts the current page, then refreshes undo/redo availability for it.
    viewModel.repository.undo(viewModel.uiStateFlow.value.currentSubTemplate)
    viewModel.updateUndoRedoState(viewModel.uiState.value.currentSubTemplate)
}
