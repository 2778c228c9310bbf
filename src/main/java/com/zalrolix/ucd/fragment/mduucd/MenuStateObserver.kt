package com.zalrolix.ucd.fragment.mduucd

import kotlinx.coroutines.flow.collectLatest

/**
 * Observes the menu state of the view model and passes it to ucdEditTextView.
 */
internal class MenuStateObserver(private val fragment: MDDesignerFragment) {

    /**
     * collectLatest cancels an unfinished undo/redo update when a newer state arrives.
     */
    suspend fun observe() {
        fragment.viewModel().menuStateFlow.collectLatest { state ->
            fragment.ucdEditTextView.updateUndoRedo(state)
        }
    }
}
