/*
 * Fixed layout constants: eight zero offsets, plus landscape and portrait bounds that swap each
 * other's x and y values.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.graphics.RectF

internal object FrameAssetLayout {
    val zeroOffsets = IntArray(8)
    val landscapeBounds = RectF(125.06f, 156f, 822.51f, 617.76f)
    val portraitBounds = RectF(156f, 125.06f, 617.76f, 822.51f)
}
