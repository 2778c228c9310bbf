/*
 * Suspend block that forwards one text object and its callback to the repository's
 * resetTextObject; the scope parameter is never read.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject
import kotlinx.coroutines.CoroutineScope

class ResetTextObjectBlock(
    private val viewModel: UCDDesignViewModel,
    private val textObject: TextObject,
    private val callback: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.repository.resetTextObject(textObject, callback)
    }
}
