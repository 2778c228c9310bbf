package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that maps a `Flow<List<Photo>>` to a `Flow<List<Pair<Photo, WDFaceResult?>>>`
 * by applying face detection to each photo.
 */
class FaceDetectMapFlow(
    private val source: Flow<List<Photo>>
) : Flow<List<Pair<Photo, WDFaceResult?>>> {
    /**
     * Each collect starts a fresh collection of source, so detection reruns for every collector.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<Photo, WDFaceResult?>>>) {
        val mapCollector = FaceDetectMapCollector(collector)
        source.collect(mapCollector)
    }
}
