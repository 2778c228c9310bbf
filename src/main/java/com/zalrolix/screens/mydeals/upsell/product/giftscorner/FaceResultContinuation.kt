/*
 * Hand-written continuation that receives a face detection result and resumes the work on the main
 * thread through FaceResultInvoker. Its context holds a new Job that is also stored in
 * fragment.photoJob, so the fragment can reach it.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import androidx.lifecycle.LifecycleCoroutineScope
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FaceResultContinuation(val fragment: PersonalizeProductFragment, val scope: LifecycleCoroutineScope, private val position: Int, private val photo: Photo?) : Continuation<WDFaceResult?> {
    override val context: CoroutineContext by lazy {
        // The first read of context creates a new Job and stores it in fragment.photoJob;
        // later reads return the same context.
        fragment.photoJob = Job()
        scope.coroutineContext.plus(fragment.photoJob!!).plus(Dispatchers.Main)
    }

    /**
     * A failed result becomes null through getOrNull and its exception is dropped. The launch uses
     * scope rather than context, so photoJob is not the parent of this coroutine.
     */
    override fun resumeWith(result: Result<WDFaceResult?>) {
        scope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            FaceResultInvoker(this@FaceResultContinuation, result.getOrNull(), position, photo).invoke(this, null)
        }
    }
}
