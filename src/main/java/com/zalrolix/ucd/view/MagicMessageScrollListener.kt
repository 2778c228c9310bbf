/*
 * Scroll listener that plays a context-click haptic each time the user starts dragging the list.
 * All other scroll-state changes are ignored.
 */
package com.zalrolix.ucd.view

import android.view.HapticFeedbackConstants

import androidx.recyclerview.widget.RecyclerView

internal class MagicMessageScrollListener(
) : RecyclerView.OnScrollListener() {
    
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            recyclerView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        }
    }
}
