/*
 * Suspend block that hands a photo path to the repository's saveUploadPhoto, with null as the
 * first argument.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.CoroutineScope

class SaveUploadPhotoBlock(
    private val viewModel: UCDDesignViewModel,
    private val photoPath: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.repository.saveUploadPhoto(null, photoPath)
    }
}
