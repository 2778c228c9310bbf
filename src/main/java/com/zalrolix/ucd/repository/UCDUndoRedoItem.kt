/*
 * Undo/redo entry holding the object lists from before and after one change.
 */
package com.zalrolix.ucd.repository

data class UCDUndoRedoItem(

    val oldObjectList: List<Any>,

    val newObjectList: List<Any>,

    val objectType: UCDUndoRedoObjectType,

    val actionType: UCDUndoRedoActionType,

    val updateTs: Long

)
