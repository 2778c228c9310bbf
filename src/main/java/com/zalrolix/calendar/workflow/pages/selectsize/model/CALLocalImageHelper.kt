/*
 * Holds fixed drawable ids and pixel rectangles for calendar size previews in two outer lists:
 * softRectGroups holds the small, medium and large soft rect lists, and imageIdGroups holds the
 * small soft, small hard and large hard id lists.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model

import android.graphics.RectF

import com.zalrolix.fpie.R

object CALLocalImageHelper {
    @JvmField
    val smallSoftImageIds =
        listOf(R.drawable.cal_smallsoft1, R.drawable.cal_smallsoft2, R.drawable.cal_smallsoft3)
    @JvmField
    val smallHardImageIds =
        listOf(R.drawable.cal_smallhard1, R.drawable.cal_smallhard2, R.drawable.cal_smallhard3)
    @JvmField
    val largeHardImageIds =
        listOf(R.drawable.cal_largehard1, R.drawable.cal_largehard2, R.drawable.cal_largehard3)

    /**
     * Only the first of the three slots has a rectangle and the other two are null, so readers
     * must handle null at each index.
     */
    @JvmField
    val smallSoftRects = listOf(
        RectF(228f, 259f, 719f, 616f), null, null
    )
    @JvmField
    val mediumSoftRects = listOf(
        RectF(220f, 256f, 723f, 631f), null, null
    )
    @JvmField
    val largeSoftRects = listOf(
        RectF(143f, 210f, 832f, 718f), null, null
    )
    @JvmField
    val softRectGroups = mutableListOf(smallSoftRects, mediumSoftRects, largeSoftRects)
    @JvmField
    val imageIdGroups = mutableListOf(smallSoftImageIds, smallHardImageIds, largeHardImageIds)
}
