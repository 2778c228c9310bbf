package com.zalrolix.ucd.fragment.viewmodels

/**
 * Orders by [SelectProductComparator] first, then by the string itself.
 */
class SelectProductThenByComparator<T>(
    private val firstComparator: SelectProductComparator<T>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val firstResult = firstComparator.compare(o1, o2)
        if (firstResult != 0)
            return firstResult
        // Breaks integer ties by string order, e.g. "010" before "10".
        return compareValues(o1 as String, o2 as String)
    }
}
