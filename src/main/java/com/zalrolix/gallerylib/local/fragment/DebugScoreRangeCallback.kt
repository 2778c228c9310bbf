/*
 * Applies a new debug score threshold chosen in a bottom sheet and keeps the minimum overall score
 * at least 0.05 above the relaxed score. Mode 0 treats the value as the minimum score, and any
 * other mode treats it as the relaxed (max bad) score. The other bound is read from the slider, or
 * from the current threshold when the slider ref is empty. Both paths write the two thresholds to
 * PhotoSelectionService and persist them only when debug info is enabled. They then dismiss the
 * dialog, show loading, clear the selection and the local cart, and launch a cache clear on the
 * page's lifecycle scope.
 */
package com.zalrolix.gallerylib.local.fragment

import android.content.Context
import android.widget.SeekBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class DebugScoreRangeCallback(
    private val sliderRef: Ref.ObjectRef<SeekBar?>,
    private val dialog: BottomSheetDialog,
    private val page: LocalRecentMonthPhotosPage,
    private val context: Context,
    private val mode: Int
) : Function1<Float, Unit> {
    override fun invoke(newScore: Float) {
        when (mode) {
            0 -> {
                val seekBar = sliderRef.element
                // The slider maps progress to 1 + progress × 0.05, so progress 4 gives 1.2. With
                // newScore 1.1 the minimum becomes max(1.1, 1.25) = 1.25, and the relaxed score
                // stays min(1.2, 1.2) = 1.2.
                val relaxed = if (seekBar != null) 1f + seekBar.progress * 0.05f
                else PhotoSelectionService.relaxedScoreThreshold
                val minimumScore = newScore.coerceAtLeast(relaxed + 0.05f)
                val adjusted = relaxed.coerceAtMost(minimumScore - 0.05f)
                PhotoSelectionService.minimumScoreThreshold = minimumScore
                PhotoSelectionService.relaxedScoreThreshold = adjusted
                if (BestPhotoConfigHelper.debugInfoEnabled) {
                    // Scores are stored as thousandths, truncated by toInt, under the two keys
                    // shown.
                    PersistData.instance()
                        .putInt((1000.0f * minimumScore).toInt(), "DebugMinOverallScore")
                    PersistData.instance()
                        .putInt((1000.0f * adjusted).toInt(), "DebugMaxBadScore")
                }
                dialog.dismiss()
                page.showLoading(true)
                GallerySelectedManager.clearAllSelected()
                GalleryClickManager.clearCart(SOURCE.GALLERY_SOURCE_LOCAL)
                page.lifecycleScope.launch {
                    page.clearBestPhotoCacheAndClose4(context)
                }
            }
            else -> {
                val seekBar2 = sliderRef.element
                val relaxed2 = if (seekBar2 != null) 1f + seekBar2.progress * 0.05f
                else PhotoSelectionService.minimumScoreThreshold
                // Here the new score is capped 0.05 below the slider value. Progress 10 gives 1.5,
                // so a newScore of 1.6 becomes 1.45 and the minimum stays max(1.5, 1.5) = 1.5.
                val maxBadScore = newScore.coerceAtMost(relaxed2 - 0.05f)
                val minimumScore2 = relaxed2.coerceAtLeast(maxBadScore + 0.05f)
                PhotoSelectionService.relaxedScoreThreshold = maxBadScore
                PhotoSelectionService.minimumScoreThreshold = minimumScore2
                if (BestPhotoConfigHelper.debugInfoEnabled) {
                    PersistData.instance()
                        .putInt((1000.0f * maxBadScore).toInt(), "DebugMaxBadScore")
                    PersistData.instance()
                        .putInt((1000.0f * minimumScore2).toInt(), "DebugMinOverallScore")
                }
                dialog.dismiss()
                page.showLoading(true)
                GallerySelectedManager.clearAllSelected()
                GalleryClickManager.clearCart(SOURCE.GALLERY_SOURCE_LOCAL)
                page.lifecycleScope.launch {
                    page.clearBestPhotoCacheAndClose7(context)
                }
            }
        }
    }
}
