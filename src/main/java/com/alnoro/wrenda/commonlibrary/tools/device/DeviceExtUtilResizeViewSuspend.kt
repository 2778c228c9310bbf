package com.alnoro.wrenda.commonlibrary.tools.device

import android.view.View

// Resizes the given view with the given ratio
suspend fun resizeViewOnFoldableUnfoldedSuspend(view: View, ratio: Float) {
    // No suspension point here; the resize runs in the caller's coroutine context.
    val extUtil = DeviceExtUtil
    extUtil.resizeViewWithRatio(view, ratio)
}
