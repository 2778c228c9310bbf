/*
 * Orders sub-templates by their sortOrder values.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDSubTemplate
import kotlin.comparisons.compareValues

internal class SortOrderComparator : Comparator<UCDSubTemplate> {
    override fun compare(o1: UCDSubTemplate, o2: UCDSubTemplate): Int {
        // Uses compareValues, so the order is ascending by sortOrder.
        return compareValues(o1.sortOrder, o2.sortOrder)
    }
}
