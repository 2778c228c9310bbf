package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import kotlinx.coroutines.flow.update
import java.util.Collections

/**
 * Only the Undo and Redo items of the left menu bar change; all other items are kept as they are.
 */
internal suspend fun UCDDesignViewModel.updateUndoRedoStateInternal(subTemplateId: Int) {
    val t = menuBarState.value
    val f = fullData.value
    val sub = f?.ucdTemplate?.subTemplates?.firstOrNull { it.id == subTemplateId }
    menuBarState.update {
        t.copy(leftMenuBar = t.leftMenuBar.map { item ->
            when (item.type) {
                MenuBarType.Undo -> item.copy(isEnabled = UCDUndoRedoManager.canUndo(sub))
                MenuBarType.Redo -> {
                    // Redo is possible when a recorded step lies beyond the current one
                    val undoRedoSubTemplateId = sub?.undoRedoSubTemplateId ?: 0
                    val items = UCDUndoRedoManager.undoRedoItems[undoRedoSubTemplateId]
                    // No recorded history under this key leaves Redo disabled.
                    val canRedo = items != null &&
                        Collections.unmodifiableList(items).any { it.step > UCDUndoRedoManager.currentStep }
                    item.copy(isEnabled = canRedo)
                }
                else -> item
            }
        })
    }
}
