package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.CanvasLayout
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that matches canvas layouts based on the count of (Photo, WDFaceResult) pairs,
 * updates the [viewModel.layoutFlow], and forwards layouts with the pairs downstream.
 */
class LayoutMatchCollector(
    private val downstream: FlowCollector<Pair<List<Pair<Photo, WDFaceResult?>>, List<CanvasLayout>>>,
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel
) : FlowCollector<List<Pair<Photo, WDFaceResult?>>> {
    override suspend fun emit(value: List<Pair<Photo, WDFaceResult?>>) {
        // Only layouts whose slot count equals the photo count are kept; e.g. 3 photos keep only
        // 3-slot layouts. Missing configurations give an empty list.
        val previewLayouts = viewModel.ucdConfigurations?.canvasLayouts?.filter {
            it?.slots?.size == value.size
        }?.filterNotNull() ?: listOf()
        // layoutFlow is updated before downstream receives the pair.
        viewModel.layoutFlow.emit(previewLayouts)
        downstream.emit(value to previewLayouts)
    }
}
