package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

/**
 * Comparator that orders points by their distance to the anchor point, nearest first.
 *
 */
class LeftMostPointsComparator (private val anchor: Point) : Comparator<Point> {
    /**
     * Only distance to the anchor decides order. Points equally far away compare as 0, and a
     * stable sort keeps their order.
     */
    override fun compare(p0: Point, p1: Point): Int {
        return compareValues(
            WhiteBorderHelper.distanceBetweenPoints(
                anchor,
                p0
            ),
            WhiteBorderHelper. distanceBetweenPoints(
                anchor,
                p1
            )
        )
    }
}
