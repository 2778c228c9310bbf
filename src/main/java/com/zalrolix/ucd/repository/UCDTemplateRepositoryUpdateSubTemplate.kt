/*
 * Swaps one sub template of the current template by id, records the change for undo, and saves the
 * rebuilt template as an update.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate

internal suspend fun UCDTemplateRepository.updateSubTemplate(subTemplate: UCDSubTemplate?) {
    // A null sub template is ignored, so nothing is recorded or saved.
    if (subTemplate == null) return
    var newTemplate: UCDTemplate? = null
    // The save count comes from this snapshot: saveTimes 2 becomes 3, and with no current template
    // newTemplate stays null.
    val originalTemplate = fullDataFlow.value?.ucdTemplate
    var oldSubTemplate: UCDSubTemplate? = null
    var oldIsOverlayBack: Boolean = false
    fullDataFlow.value?.let {
        val listFlow: (UCDTemplate) -> Unit = { temp ->
            // Replace the sub template with the same id, remembering the one it replaces
            val tempNewSubTemplate = originalTemplate?.subTemplates?.map {
                var newObject = it
                if (it.id == subTemplate.id) {
                    oldSubTemplate = it
                    oldIsOverlayBack = it.isOverlayBack
                    newObject = subTemplate
                }
                newObject
            }
            newTemplate = temp.copy(
                saveTimes = (originalTemplate?.saveTimes ?: 0) + 1,
                subTemplates = tempNewSubTemplate
            )
        }
        it.ucdTemplate?.let(listFlow)
    }
    // When no id matched, null is pushed as the old sub template, and the new one is passed in two
    // places.
    UCDUndoRedoManager.pushUndo(oldSubTemplate, subTemplate, subTemplate, UCDUndoRedoObjectType.SubTemplate)
    saveTemplate(newTemplate, forUpdate = true)
}
