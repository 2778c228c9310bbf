/*
 * Sorts points by descending x via swapped arguments: x=5 precedes x=2.
 */
package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

class XDescendingComparator : Comparator<Point> {
    override fun compare(p0: Point, p1: Point): Int = compareValues(p1.x, p0.x)
}
