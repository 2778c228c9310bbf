/*
 * Continuation that receives the bitmap from a suspending photo-edit setup. It continues on the
 * main thread by launching PhotoEditInitCoroutine with the photo, slot position, face result,
 * image meta and centre-copy flag it was built with.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleCoroutineScope
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PhotoEditInitContinuation(val fragment: PersonalizeProductFragment, val scope: LifecycleCoroutineScope, private val photo: Photo, private val position: Int, private val faceResult: WDFaceResult?,
                                private val imageMeta: PhotoEditHelperBase.ImageMeta?, private val needCenterCopy: Boolean) : Continuation<Bitmap?> {

    /**
     * The context is rebuilt on each read and carries no Job of its own, unlike
     * FaceResultContinuation.
     */
    override val context: CoroutineContext
        get() = scope.coroutineContext.plus(Dispatchers.Main)

    override fun resumeWith(bitmap: Result<Bitmap?>) {
        // A failure is logged but not rethrown, so the coroutine below still runs, with a null
        // bitmap.
        bitmap.exceptionOrNull()?.let { LoggerUtil.logException("PhotoEditInitContinuation", it) }
        scope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            PhotoEditInitCoroutine(this@PhotoEditInitContinuation, bitmap.getOrNull(), photo, position, faceResult, imageMeta, needCenterCopy).invoke(this, null)
        }
    }
}
