/*
 * Wraps one photoToPhotoObject call with a fixed template and source tag, so it can be run later
 * on whatever upload photo list is supplied.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import com.zalrolix.ucd.model.UCDTemplate
import kotlin.jvm.internal.Ref

class PhotoObjectStep(
    private val viewModel: UCDDesignViewModel, private val template: UCDTemplate,
    private val textRef: Ref.ObjectRef<Any?>, private val sourceTag: String
) {
    suspend operator fun invoke(photos: List<UCDUploadPhotoEntity>) {
        // The text is read from the shared reference at call time, and the cast throws if it holds
        // null or a non-String.
        viewModel.photoToPhotoObject(
            template, photos,
            textRef.element as String, sourceTag
        )
    }
}
