package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.CanvasLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that matches canvas layouts based on the count of (Photo, WDFaceResult) pairs,
 * updates the [viewModel.layoutFlow], and emits a pair of (photos+faces, layouts) downstream.
 */
class LayoutMatchFlow(
    private val source: FaceDetectMapFlow,
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel
) : Flow<Pair<List<Pair<Photo, WDFaceResult?>>, List<CanvasLayout>>> {
    /**
     * Each collect wraps the collector and collects source anew, so face detection and layout
     * matching both rerun per collector.
     */
    override suspend fun collect(collector: FlowCollector<Pair<List<Pair<Photo, WDFaceResult?>>, List<CanvasLayout>>>) {
        val layoutCollector = LayoutMatchCollector(collector, viewModel)
        source.collect(layoutCollector)
    }
}
