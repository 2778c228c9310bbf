package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that drops the null entries of each received list
 * and emits the rest into the [viewModel.previewPhotosFlow].
 */
class PreviewPhotosCollector(
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel
) : FlowCollector<List<Pair<Photo, WDFaceResult?>>> {
    /**
     * Each received list is forwarded as a whole, so an empty list is emitted too instead of being
     * skipped.
     */
    override suspend fun emit(value: List<Pair<Photo, WDFaceResult?>>) {
        val filteredList = value.filterNotNull()
        viewModel.previewPhotosFlow.emit(filteredList)
    }
}
