/*
 * Sorts points by ascending x: x=2 precedes x=5; y is ignored.
 */
package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

class XAscendingComparator : Comparator<Point> {
    override fun compare(p0: Point, p1: Point): Int = compareValues(p0.x, p1.x)
}
