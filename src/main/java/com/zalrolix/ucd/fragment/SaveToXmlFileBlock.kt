/*
 * Suspend block that saves to the given XML file path and stores the repository's result in
 * saveXmlState.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.CoroutineScope

class SaveToXmlFileBlock(
    private val viewModel: UCDDesignViewModel,
    private val filePath: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.saveXmlState.value = viewModel.repository.saveToXmlFile(filePath)
    }
}
