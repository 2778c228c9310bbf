package com.alnoro.wrenda.commonlibrary.tools.device

import android.view.View

// Resizes each of the given views with the given ratio
suspend fun resizeMultipleViewsOnFoldableUnfoldedSuspend(views: List<View>, ratio: Float) {
    // Views are resized one at a time in list order; an empty list does nothing.
    for (v in views) {
        DeviceExtUtil.resizeViewWithRatio(v, ratio)
    }
}
