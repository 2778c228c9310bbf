/*
 * Scales content uniformly by the larger of the width and height ratios so it covers the
 * destination, e.g. 100x200 into 300x300 scales 3x; alignment holds TopCenter.
 */
package com.zalrolix.views.composeview

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor

object TopAlignedCropContentScale : ContentScale {
    val alignment = Alignment.TopCenter

    override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor {
        val scale = maxOf(dstSize.width / srcSize.width, dstSize.height / srcSize.height)
        return ScaleFactor(scale, scale)
    }
}
