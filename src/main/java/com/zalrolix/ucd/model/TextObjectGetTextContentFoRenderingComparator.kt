package com.zalrolix.ucd.model

import kotlin.comparisons.compareValues

class TextObjectGetTextContentFoRenderingComparator<T>() : Comparator<Any?> {
    // Orders text objects by their y position, treating a missing y as 0.0
    override fun compare(textObjectA: Any?, textObjectB: Any?): Int {
        // Elements must be non-null TextObject instances, or the cast throws.
        return compareValues((textObjectA as TextObject).y ?: 0.0,(textObjectB as TextObject).y ?: 0.0)
    }
}
