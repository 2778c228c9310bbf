/*
 * Runs one of three posted actions on BaseUCDView, chosen by caseIndex: start default text color
 * detection, clear the element selection, or decide whether a long press begins a photo swap. The
 * long press branch reads touch state recorded earlier and changes touchMode only when no other
 * gesture is active.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class BitmapPostTask(val view: BaseUCDView, val caseIndex: Int) :
    Runnable {


    override fun run() {
        when (caseIndex) {
            0 -> view.run {
                // The launched job is stored on the view's autoDetectTextColorJob.
                autoDetectTextColorJob = coroutineScope.launch(
                    start = CoroutineStart.DEFAULT,
                    block = AutoDetectDefaultTextColorJob(this)
                )
            }
            1 -> view.onElementSelected?.invoke(null)
            else -> view.run {
                Log.d(
                    "BaseUCDView",
                    " onLongPress touchMode = $touchMode firstDownX = $downRawX  firstDownY = $downRawY" +
                            " firstDownView = $firstDownView" +
                            " photo_count ${subTemplateUIState?.photoObjects?.size}" +
                            "  touch_mode = ${(firstDownView as? UCDPhotoView)?.touchMode}"
                )
                // A negative down coordinate counts as no recorded press. Example: with touchMode
                // None, a press on a photo view whose photo hasAddPhoto and has a null or zero
                // groupId, with touch and swap enabled and three photos, enters SwappingPhoto.
                if (touchMode == TouchMode.None && downRawX > -1 && downRawY > -1) {
                    // only trigger if no operation on the view
                    val downView = firstDownView as? UCDPhotoView
                    val isAddButton =
                        downView != null && downView.photoObject != null
                                && downView.photoObject?.hasAddPhoto() == true && (downView.photoObject?.groupId ?: 0) == 0
                    if (isAddButton) {
                        if (isTouchEnabled && swapPhotoGestureEnabled
                            && (subTemplateUIState?.photoObjects?.size ?: 0) > 1
                        ) {
                            // touchMode is set before onSwapPhotoStart runs.
                            touchMode = TouchMode.SwappingPhoto
                            onSwapPhotoStart()
                        }
                    }
                }
            }
        }
    }
}
