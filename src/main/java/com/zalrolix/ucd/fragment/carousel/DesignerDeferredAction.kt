/*
 * Runs a deferred UI action on the designer fragment, chosen by kind, usually posted to run after
 * layout. The actions are: show the tap note after scale-up, scroll to the bottom, re-post a
 * callback on an expanded photo picker, restore the previous source location, resume editing
 * (kinds 3, 5 and 6), or click the zoom button for any other kind.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.lifecycle.lifecycleScope
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.ucd.fragment.mduucd.ShowTapNoteAfterScaleUp
import com.zalrolix.ucd.view.CallbackRunnable
import kotlinx.coroutines.launch

class DesignerDeferredAction(private val kind: Int, private val fragment: MDDesignerFragment) : Runnable {
    override fun run() {
        when (kind) {
            // Launched in the fragment's lifecycleScope, so the coroutine is cancelled when the
            // fragment's lifecycle is destroyed.
            0 -> fragment.lifecycleScope.launch { ShowTapNoteAfterScaleUp(fragment)() }
            // Int.MAX_VALUE is used as the target position; ScrollView clamps it to the largest
            // scroll offset, which scrolls to the bottom.
            1 -> fragment.scrollView.smoothScrollTo(0, Int.MAX_VALUE)
            2 -> {
                // The callback is posted only when the picker view is attached to a parent and its
                // status is known and is not COLLAPSE.
                fragment.selectPhotoView?.let { view ->
                    if (view.parent != null && view.selectPhotoStatus != null && view.selectPhotoStatus
                        != SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
                    ) {
                        view.post(CallbackRunnable(view, 3))
                    }
                }
            }

            3 -> {
                fragment.designView ?.resumeEditing()
            }

            4 -> fragment.selectPhotoView?.bottomView?.setPreviousSourceLocation()
            6 -> {
                fragment.designView ?.resumeEditing()
            }

            5 -> {
                fragment.designView ?.resumeEditing()
            }

            else -> fragment.zoomButton.performClick()
        }
    }
}
