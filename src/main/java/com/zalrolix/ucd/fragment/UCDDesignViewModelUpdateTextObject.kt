/*
 * Passes a text object and both of its flags unchanged to the repository's updateTextObject,
 * suspending until that call returns.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

/**
 * UPDATE TEXT OBJECT
 */
internal suspend fun UCDDesignViewModel.updateTextObjectInternal(
    textObject: TextObject, addCurrentStepInUndoState: Boolean, isNeedUpdateTS: Boolean
) {
    repository.updateTextObject(textObject, addCurrentStepInUndoState, isNeedUpdateTS)
}
