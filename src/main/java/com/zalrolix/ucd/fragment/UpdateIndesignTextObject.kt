/*
 * Forwards a text object and the isTriggerFont flag to the repository's updateIndesignTextObject,
 * which performs the update.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

class UpdateIndesignTextObject(
    private val viewModel: UCDDesignViewModel,
    private val textObject: TextObject,
    private val isTriggerFont: Boolean
) {
    suspend fun run() {
        val repository = viewModel.repository
        repository.updateIndesignTextObject(textObject, isTriggerFont)
    }
}
