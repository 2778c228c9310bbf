/*
 * Closed set of change kinds an undo/redo entry records.
 */
package com.zalrolix.ucd.repository

sealed class UCDUndoRedoActionType {

    data object Add : UCDUndoRedoActionType()

    data object Delete : UCDUndoRedoActionType()

    data object Update : UCDUndoRedoActionType()

}
