/*
 * Captures a photo id, index, template, view model and a shared result reference, so
 * processAndPostEvent can run later on a photo list.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import com.zalrolix.ucd.model.UCDTemplate
import kotlin.jvm.internal.Ref

class PhotoProcessingStep(
    private val resultRef: Ref.ObjectRef<Any?>,
    private val photoId: String,
    private val index: Int,
    private val viewModel: UCDDesignViewModel,
    private val template: UCDTemplate
) {
    suspend operator fun invoke(items: List<UCDUploadPhotoEntity>) {
        // The captured values are forwarded unchanged; only the items list is chosen at call time.
        processAndPostEvent(resultRef, photoId, index, viewModel, template, items)
    }
}
