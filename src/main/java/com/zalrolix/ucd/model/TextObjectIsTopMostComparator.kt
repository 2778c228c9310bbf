package com.zalrolix.ucd.model

import kotlin.comparisons.compareValues

class TextObjectIsTopMostComparator<T>() : Comparator<Any?> {
    // Orders text objects by their y position, treating a missing y as 0.0
    override fun compare(textObjectA: Any?, textObjectB: Any?): Int {
        // Sorts by ascending y, so the smallest y comes first. A null or non-TextObject element
        // makes the cast throw.
        return compareValues((textObjectA as TextObject).y ?: 0.0,(textObjectB as TextObject).y ?: 0.0)
    }
}
