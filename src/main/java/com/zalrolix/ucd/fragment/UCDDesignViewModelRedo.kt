package com.zalrolix.ucd.fragment

/**
 * Redoes the last change of the current sub template, then refreshes the undo/redo state.
 */
suspend fun UCDDesignViewModel.redoInternal(){
    // Undo/redo availability is refreshed only after the repository has applied the redo.
    val subTemplate = uiStateFlow.value.currentSubTemplate
    repository.redo( subTemplate)
    updateUndoRedoState(uiState.value.currentSubTemplate)
}
