/*
 * While the view lifecycle is at least STARTED, forwards each menu-bar state to the text editor's
 * undo/redo controls.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

private suspend fun DesignerFragment.observeMenuState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        ucdDesignViewModel.menuBarState.collectLatest {
            ucdEditTextView.updateUndoRedo(it)
        }
    }
}
