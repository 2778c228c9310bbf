/*
 * Sets the enabled flag of the Undo and Redo items in the left menu bar from one sub-template's
 * undo history, leaving every other item as it was.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import kotlinx.coroutines.flow.update

internal suspend fun UCDDesignViewModel.updateUndoRedoStateInternal(subTemplateId: Int) {
    val f = fullData.value
    // If there is no data or no sub-template has that id, sub is null and is still passed to the
    // manager.
    val sub = f?.ucdTemplate?.subTemplates?.firstOrNull { it.id == subTemplateId }
    _menuBarState.update { t ->
        t.copy(leftMenuBar = t.leftMenuBar.map { item ->
            when (item.type) {
                MenuBarType.Undo -> item.copy(isEnabled = UCDUndoRedoManager.canUndo(sub))
                // Redo is possible when the side has an undone step to put again
                MenuBarType.Redo -> item.copy(isEnabled = UCDUndoRedoManager.canRedo(sub))
                else -> item
            }
        })
    }
}
