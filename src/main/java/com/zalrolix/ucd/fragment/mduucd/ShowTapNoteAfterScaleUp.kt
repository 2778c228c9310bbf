/*
 * Waits for a running scale-up animation to finish while clicks are disabled. It then shows tap
 * note type 2 at the selected photo's window rectangle. If any view or the selection along the
 * lookup chain is missing, it shows the note with a null rectangle.
 */
package com.zalrolix.ucd.fragment.mduucd

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.zalrolix.ucd.view.UCDPhotoView
import com.zalrolix.utils.AnimatorExt

class ShowTapNoteAfterScaleUp(private val fragment: MDDesignerFragment) {
    suspend operator fun invoke() {
        fragment.ucdEditPhotoView.disableClick = true
        fragment.scaleUpAnimator?.takeIf { it.isRunning }?.let { with(AnimatorExt) { it.awaitEnd() } }
        fragment.ucdEditPhotoView.disableClick = false
        val ucdDesignView = fragment.designView
        val ucdView = ucdDesignView?.ucdView
        val currentBaseUCDView = ucdView?.getCurrentBaseUCDView()
        // The selected photo's id, narrowed to Int, is the key into the current base view's
        // photoViews.
        val intValue = fragment.viewModel.getSelectedPhoto()?.id?.toInt()
        val photoView = if (intValue != null && currentBaseUCDView != null) {
            currentBaseUCDView.photoViews[intValue] as UCDPhotoView?
        } else null

        val realScaleView = currentBaseUCDView?.getScaleParentView()
        // Falls back to a scale of 1 when there is no scale parent view.
        val realScale = if (currentBaseUCDView != null && realScaleView != null) {
            realScaleView.getScaleX()
        } else {
            1f
        }

        // Map the photo's padded drawing rect into window coordinates, including the parent's scale
        var photoRect: Rect? = null
        val location = IntArray(2)
        photoView?.getLocationInWindow(location)
        if (photoView != null) {
            val rect = Rect()
            photoView.getDrawingRect(rect)
            rect.inset(photoView.getPaddingLeft(), photoView.getPaddingTop())
            val rectF = RectF(rect)
            val matrix = Matrix()
            // The rect is scaled first and then translated, so the window offset is not scaled.
            // For example, scale 2 and location (100, 50) map (0,0,10,10) to (100,50,120,70).
            matrix.postScale(realScale, realScale)
            matrix.postTranslate(location[0].toFloat(), location[1].toFloat())
            matrix.mapRect(rectF)
            photoRect = Rect()
            rectF.roundOut(photoRect)
        }

        fragment.showTapNote(2, photoRect)
    }
}
