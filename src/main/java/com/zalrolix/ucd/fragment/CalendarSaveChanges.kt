package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.UCDUndoRedoManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspend entry point for acknowledging calendar changes.
// Resets the undo/redo state and notifies caller on UI dispatcher.
internal suspend fun runCalendarSaveChanges(
    callback: () -> Unit
) {
    UCDUndoRedoManager.reset()
    // Switching to Main lets the callback touch UI; reset runs on the caller's dispatcher.
    withContext(Dispatchers.Main) { callback() }
}
