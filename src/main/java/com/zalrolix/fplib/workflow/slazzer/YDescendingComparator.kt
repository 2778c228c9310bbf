/*
 * Sorts points by descending y via swapped arguments: y=5 precedes y=2.
 */
package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point

class YDescendingComparator : Comparator<Point> {
    override fun compare(p0: Point, p1: Point): Int = compareValues(p1.y, p0.y)
}
