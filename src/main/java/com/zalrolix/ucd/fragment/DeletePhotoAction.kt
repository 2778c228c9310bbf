/*
 * Deletes one uploaded photo through the view model's repository and stores whatever the call
 * returns in the shared reference holder.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import kotlin.jvm.internal.Ref

class DeletePhotoAction(
    private val resultHolder: Ref.ObjectRef<Any?>,
    private val viewModel: UCDDesignViewModel,
    private val photo: UploadPhoto
) {
    suspend fun execute() {
        resultHolder.element = viewModel.repository.deletePhoto(photo)
    }
}
