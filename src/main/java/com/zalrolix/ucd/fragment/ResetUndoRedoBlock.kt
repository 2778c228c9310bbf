/*
 * Suspend block that clears undo/redo history in both the manager and the template repository,
 * then runs the caller's action on the main dispatcher.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetUndoRedoBlock(
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Both resets run on whatever dispatcher invoked the block; only action is switched to
        // Main.
        UCDUndoRedoManager.reset()
        UCDTemplateRepository.resetUndoRedo()
        // Notify on the main thread once both resets are done
        withContext(Dispatchers.Main) {
            action()
        }
    }
}
