/*
 * Suspend block that asks the view model's repository to reset one photo object and passes the
 * callback through; the scope argument goes unused.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.PhotoObject
import kotlinx.coroutines.CoroutineScope

class ResetPhotoObjectBlock(
    private val viewModel: UCDDesignViewModel,
    private val photoObject: PhotoObject,
    private val callback: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.repository.resetPhotoObject(photoObject, callback)
    }
}
