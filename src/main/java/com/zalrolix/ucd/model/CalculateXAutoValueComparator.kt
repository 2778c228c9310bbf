/*
 * Sorts TextObject items by ascending x; the casts make any other argument, including null, throw.
 */
package com.zalrolix.ucd.model

import kotlin.comparisons.compareValues

// 按x大小排序
class CalculateXAutoValueComparator<T> : Comparator<Any?> {
    override  fun compare(
        o: Any?,
        t1: Any?
    ): Int {
        val textObject0 : TextObject = o as TextObject
        val textObject1 : TextObject = t1 as TextObject
        return compareValues(textObject0.x, textObject1.x)
    }
}
