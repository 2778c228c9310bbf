/*
 * Closed set of object categories an undo/redo entry can refer to; because it is sealed, a when
 * over it can be exhaustive without else.
 */
package com.zalrolix.ucd.repository

sealed class UCDUndoRedoObjectType {

    data object Text : UCDUndoRedoObjectType()

    data object Photo : UCDUndoRedoObjectType()

    data object Raster : UCDUndoRedoObjectType()

    data object LinkedRaster : UCDUndoRedoObjectType()

    data object DieCut : UCDUndoRedoObjectType()

    data object Asset : UCDUndoRedoObjectType()

    data object SubTemplate : UCDUndoRedoObjectType()

}
