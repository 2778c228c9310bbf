package com.zalrolix.ucd.fragment.viewmodels

/**
 * Orders strings by their integer value; strings that are not integers sort last.
 */
class SelectProductComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Non-integer strings tie with each other and with "2147483647".
        return compareValues((o1 as String).toIntOrNull() ?: Int.MAX_VALUE, (o2 as String).toIntOrNull() ?: Int.MAX_VALUE)
    }
}
