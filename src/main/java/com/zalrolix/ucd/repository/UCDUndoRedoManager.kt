package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate

/**
 * Keeps the design's undo and redo steps, one stack of each per side (sub template id). A step holds
 * the objects before and after one change; undo puts the old ones back, redo the new ones.
 */
object UCDUndoRedoManager {

    val undoStacks: MutableMap<Int, ArrayDeque<UCDUndoRedoItem>> = mutableMapOf()
    val redoStacks: MutableMap<Int, ArrayDeque<UCDUndoRedoItem>> = mutableMapOf()

    /** The last recorded state of each side, the base of the next recorded change. */
    private val snapshots: MutableMap<Int, UCDSubTemplate> = mutableMapOf()

    var currentSubTemplateId: Int = 0
        private set

    /** The design as it was opened, to tell whether it was edited. */
    var initialFullData: UCDFullData? = null
    var currentFullData: UCDFullData? = null
    var backupFullData: UCDFullData? = null
    var downloadedFullData: UCDFullData? = null
    var calendarItemId: String? = null
    var checkpointTime: Long = -1L

    fun setCurrentSubTemplate(subTemplateId: Int?) {
        currentSubTemplateId = subTemplateId ?: 0
    }

    fun canUndo(subTemplate: UCDSubTemplate?): Boolean =
        undoStacks[subTemplate?.getUndoRedoSubTemplateId() ?: currentSubTemplateId]?.isNotEmpty() == true

    fun canRedo(subTemplate: UCDSubTemplate?): Boolean =
        redoStacks[subTemplate?.getUndoRedoSubTemplateId() ?: currentSubTemplateId]?.isNotEmpty() == true

    fun hasEdits(): Boolean = undoStacks.values.any { it.isNotEmpty() }

    /** One change of the side: the old object (null when added) became the new one (null when deleted). */
    fun pushUndo(oldObject: Any?, newObject: Any?, subTemplate: UCDSubTemplate?, objectType: UCDUndoRedoObjectType) {
        val id = subTemplate?.getUndoRedoSubTemplateId() ?: currentSubTemplateId
        val actionType = when {
            oldObject == null -> UCDUndoRedoActionType.Add
            newObject == null -> UCDUndoRedoActionType.Delete
            else -> UCDUndoRedoActionType.Update
        }
        undoStacks.getOrPut(id) { ArrayDeque() }.addLast(
            UCDUndoRedoItem(listOfNotNull(oldObject), listOfNotNull(newObject), objectType, actionType, System.currentTimeMillis())
        )
        redoStacks[id]?.clear()
        if (subTemplate != null && objectType == UCDUndoRedoObjectType.SubTemplate && newObject is UCDSubTemplate) {
            snapshots[id] = newObject
        }
    }

    fun recordUndo(oldObject: Any?, newObject: Any?, subTemplate: UCDSubTemplate?, objectType: UCDUndoRedoObjectType) =
        pushUndo(oldObject, newObject, subTemplate, objectType)

    fun recordUndoAction(oldObject: Any?, newObject: Any?, subTemplate: UCDSubTemplate?, objectType: UCDUndoRedoObjectType) =
        pushUndo(oldObject, newObject, subTemplate, objectType)

    /** Records the side as it is now; a change since its last record becomes an undo step. */
    fun recordSubTemplate(subTemplate: UCDSubTemplate?) {
        if (subTemplate == null) return
        val id = subTemplate.getUndoRedoSubTemplateId()
        val last = snapshots[id]
        if (last != null && last != subTemplate) {
            pushUndo(last, subTemplate, subTemplate, UCDUndoRedoObjectType.SubTemplate)
        }
        snapshots[id] = subTemplate
    }

    fun recordChange(subTemplate: UCDSubTemplate?) = recordSubTemplate(subTemplate)

    fun record(subTemplate: UCDSubTemplate?) = recordSubTemplate(subTemplate)

    fun recordTemplate(template: UCDTemplate?) {
        template?.subTemplates?.forEach { recordSubTemplate(it) }
    }

    /** Keeps the design as opened, before the shared flows change. */
    fun saveUndoState() {
        initialFullData = currentFullData
    }

    fun saveState(fullData: UCDFullData?) {
        currentFullData = fullData
        if (initialFullData == null) initialFullData = fullData
    }

    fun reset() {
        undoStacks.clear()
        redoStacks.clear()
        snapshots.clear()
        initialFullData = null
        currentFullData = null
        calendarItemId = null
        checkpointTime = -1L
    }

    /** Takes the last step of the side off its undo stack onto its redo stack. */
    internal fun popUndo(subTemplateId: Int): UCDUndoRedoItem? {
        val item = undoStacks[subTemplateId]?.removeLastOrNull() ?: return null
        redoStacks.getOrPut(subTemplateId) { ArrayDeque() }.addLast(item)
        return item
    }

    internal fun popRedo(subTemplateId: Int): UCDUndoRedoItem? {
        val item = redoStacks[subTemplateId]?.removeLastOrNull() ?: return null
        undoStacks.getOrPut(subTemplateId) { ArrayDeque() }.addLast(item)
        return item
    }

    internal fun setSnapshot(subTemplate: UCDSubTemplate) {
        snapshots[subTemplate.getUndoRedoSubTemplateId()] = subTemplate
    }
}
