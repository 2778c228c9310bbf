/*
 * Suspend block that restores a template through the repository from the given full data, passing
 * false as the second argument.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.CoroutineScope

class RestoreDownloadedTemplateBlock(
    private val viewModel: UCDDesignViewModel,
    private val data: UCDFullData?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Null data skips the restore, so nothing happens.
        data?.let { viewModel.repository.restoreTemplate(it, false) }
    }
}
