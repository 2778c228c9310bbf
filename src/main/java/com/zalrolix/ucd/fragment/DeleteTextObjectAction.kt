/*
 * Deletes one text object through the view model's repository; the completion callback is passed
 * along to the repository and not invoked here.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

class DeleteTextObjectAction(
    private val viewModel: UCDDesignViewModel,
    private val textObject: TextObject,
    private val onComplete: () -> Unit
) {
    suspend fun execute() {
        viewModel.repository.deleteTextObject(textObject, onComplete)
    }
}
