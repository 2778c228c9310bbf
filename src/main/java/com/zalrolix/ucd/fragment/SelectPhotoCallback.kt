package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.PhotoObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Callback receiving the file path of a selected photo; launches the
 * select-photo update coroutine in the view model's scope.
 */
internal class SelectPhotoCallback(
    private val viewModel: UCDDesignViewModel,
    private val photo: Photo,
    private val photoRef: Ref.ObjectRef<PhotoObject?>,
    private val isReplace: Boolean,
    private val photoObject: PhotoObject,
    private val onDone: () -> Unit
) : (String) -> Unit {
    override fun invoke(thumbFilePath: String) {
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        // invoke returns before the update finishes, and onDone is handed to the coroutine rather
        // than called here.
        viewModel.viewModelScope.launch {
            updateSelectPhotoCoroutine(photo, viewModel, photoRef, isReplace, photoObject, thumbFilePath, onDone)
        }
    }
}
