package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

/**
 * Comparator that orders points by their distance to the anchor point, nearest first.
 *
 */
class TopMostPointsComparator (private val anchor: Point) : Comparator<Point> {
    /**
     * Only distance to the anchor decides order. Points the same distance away return 0 in either
     * argument order.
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
