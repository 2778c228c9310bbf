/*
 * Runs deferred work on UCDUniversalDesignFragment, picking the job by a fixed mode. Mode 0 fills
 * the current sub template's photo groups with AI photos, 1 finds the photo border's rectangle in
 * window coordinates and shows a tap note there, 2 resumes editing, and any other mode scrolls
 * down by the content panel's height. Each job reads the fragment's state when it runs, not when
 * it is created.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.view.BaseUCDView
import com.zalrolix.ucd.view.UCDBorderView
import kotlin.math.roundToInt

class UcdFragmentDeferredRunnable(
    val fragment: UCDUniversalDesignFragment,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val currentTemplate = fragment.viewModel.currentSubTemplate() ?: return
                val aiPhotos = fragment.viewModel.aiPhotos ?: return
                if (aiPhotos.isEmpty()) return
                val targetPhotos = mutableMapOf<Int, PhotoObject>()
                // Group ids are de-duplicated in first-seen order; a null id can be among them.
                val templatePhotoGroups = currentTemplate.photoObjects?.map { it.groupId }?.distinct()
                if (templatePhotoGroups.isNullOrEmpty()) return
                // The n-th photo group of the template receives the n-th AI photo
                for (i in templatePhotoGroups.indices) {
                    val photoObject = currentTemplate.photoObjects?.firstOrNull { it.groupId == templatePhotoGroups[i] }
                    // Example: groups [5, 7, 9] with two AI photos give group 5 photo 0 and group
                    // 7 photo 1, and group 9 gets nothing; a null group id still uses up its AI
                    // photo index.
                    if (i < aiPhotos.size && (photoObject != null) && templatePhotoGroups[i] != null) {
                        val aiPhoto = aiPhotos[i]
                        // The first photo object of each group is the base, with only the file
                        // guid and signed URL replaced.
                        targetPhotos[templatePhotoGroups[i]!!] = photoObject.copy(file = aiPhoto.guid, signedUrl = aiPhoto.url)
                    }
                }
                // Throws if the current sub template has a null id.
                fragment.viewModel.autoFillAiPhotos(currentTemplate.id!!, targetPhotos)
            }

            1 -> {
                val borderView = fragment.ucdDesignView?.ucdView?.getCurrentBaseUCDView()
                    ?.findViewById<UCDBorderView>(R.id.ucd_photo_border_view)
                val parentView = borderView?.parent as? BaseUCDView
                // Without a BaseUCDView parent or scale view, the scale is 1.
                val scale = parentView?.getScaleParentView()?.scaleX ?: 1f
                val drawingRect = Rect().apply { borderView?.getDrawingRect(this) }
                val matrix = Matrix()
                val location = IntArray(2)
                borderView?.getLocationInWindow(location)
                // Scaling comes before translation, so local coordinates are scaled and then
                // shifted to the window position: with scale 0.5 and location (100, 200), a frame
                // left of 40 maps to 120 and a top of 60 maps to 230.
                matrix.postScale(scale, scale)
                matrix.postTranslate(location[0].toFloat(), location[1].toFloat())
                // borderBound is used when present; otherwise the view's drawing rect is, which
                // stays empty, with location (0, 0), when no border view is found.
                val frame = borderView?.borderBound ?: RectF(drawingRect)
                val rectF = RectF(frame)
                matrix.mapRect(rectF)
                val res = Rect(
                    rectF.left.roundToInt(),
                    rectF.top.roundToInt(),
                    rectF.right.roundToInt(),
                    rectF.bottom.roundToInt(),
                )
                fragment.showTapNote(2, res)
            }

            2 -> {
                fragment.ucdDesignView?.resumeEditing()
            }

            else -> {
                // Scrolls only vertically, by the content panel's current height.
                fragment.binding.scrollView.smoothScrollBy(
                    0,
                    fragment.binding.contentPanel.height,
                )
            }
        }
    }
}
