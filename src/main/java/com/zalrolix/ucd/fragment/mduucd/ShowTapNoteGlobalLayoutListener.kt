/*
 * Waits until the design view's drawing rect is non-empty, then detaches itself and shows the tap
 * note on the fragment's lifecycle scope, logging any exception.
 */
package com.zalrolix.ucd.fragment.mduucd

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.view.UCDDesignView
import kotlinx.coroutines.launch

class ShowTapNoteGlobalLayoutListener(
    private val view: UCDDesignView,
    private val fragment: MDDesignerFragment,
    private val noteType: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        view.getDrawingRect(rect)
        // A layout pass with zero size keeps the listener attached for the next pass.
        if (rect.height() <= 0 || rect.width() <= 0) return
        // The listener is removed before launching, so later layouts cannot show the note again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.lifecycleScope.launch {
            try {
                fragment.showTapNote(noteType)
            } catch (e: Exception) {
                LoggerUtil.logException(fragment.tag, e)
            }
        }
    }
}
