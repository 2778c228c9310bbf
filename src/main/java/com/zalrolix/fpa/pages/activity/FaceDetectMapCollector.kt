package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * A [FlowCollector] that maps a list of [Photo] to a list of (Photo, WDFaceResult?) pairs
 * on the IO dispatcher (an existing face result, or a new detection when there is none),
 * and forwards the result downstream.
 */
class FaceDetectMapCollector(
    private val downstream: FlowCollector<List<Pair<Photo, WDFaceResult?>>>
) : FlowCollector<List<Photo>> {
    override suspend fun emit(value: List<Photo>) {
        // Cache lookup and detection run on the IO dispatcher, off the collecting context;
        // downstream.emit runs back in the caller's context.
        val results = withContext(Dispatchers.IO) {
            // Output keeps the input order and size, one pair per photo; a null face result stays
            // in its pair.
            value.map { photo ->
                val faceResult = FaceDetectController.getInstance().getCachedFaceResult(photo)
                    ?: FaceDetectController.detectFromPhoto(photo)
                photo to faceResult
            }
        }
        downstream.emit(results)
    }
}
