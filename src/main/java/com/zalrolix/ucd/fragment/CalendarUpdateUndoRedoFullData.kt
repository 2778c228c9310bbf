package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDUndoRedoManager

// Suspend entry point for setup pre-change snapshot.
// Stores provided state as undo backup.
internal suspend fun runCalendarUpdateUndoRedoFullData(
    fullData: UCDFullData
) {
    UCDUndoRedoManager.reset()
    // Assigned after reset, so the reset cannot overwrite the new snapshot.
    UCDUndoRedoManager.backupFullData = fullData
}
