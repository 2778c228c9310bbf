package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.UCDUndoRedoManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspend entry point for discarding calendar changes.
// Restores the backup to the repository if present, then resets the undo/redo state.
internal suspend fun runCalendarDiscardChanges(
    viewModel: UCDDesignViewModel,
    callback: () -> Unit
) {
    // Read into a local before reset, so reset cannot change what gets restored.
    val undoRedoDataBackup = UCDUndoRedoManager.backupFullData
    if (undoRedoDataBackup != null) {
        viewModel.repository.updateFullData(undoRedoDataBackup)
        UCDUndoRedoManager.reset()
        withContext(Dispatchers.Main) { callback() }
    } else {
        // With no backup nothing is restored, but state is still reset and the callback still
        // fires.
        UCDUndoRedoManager.reset()
        withContext(Dispatchers.Main) { callback() }
    }
}
