package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

/**
 * Comparator that orders points by their distance to the anchor point, nearest first.
 *
 */
class RightMostPointsComparator (private val anchor: Point) : Comparator<Point> {
    /**
     * Only distance to the anchor decides order. From (0,0), (0,2) sorts before (3,4) because 2 <
     * 5.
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
