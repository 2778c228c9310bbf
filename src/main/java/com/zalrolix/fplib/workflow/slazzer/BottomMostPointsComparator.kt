package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

/**
 * Comparator that orders points by their distance to the anchor point, nearest first.
 *
 */
class BottomMostPointsComparator(private val anchor: Point) : Comparator<Point> {
    /**
     * Only distance to the anchor decides order. From (0,0), the points (3,4) and (4,3) compare as
     * 0.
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
