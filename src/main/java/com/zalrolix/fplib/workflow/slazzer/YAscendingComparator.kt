/*
 * Sorts points by ascending y: y=2 precedes y=5; x is ignored.
 */
package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

class YAscendingComparator : Comparator<Point> {
    override fun compare(p0: Point, p1: Point): Int = compareValues(p0.y, p1.y)
}
