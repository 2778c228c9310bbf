/*
 * Orders text objects by ascending y, treating a missing y as 0.0.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.TextObject

class TextYComparator : Comparator<TextObject> {
    override fun compare(o1: TextObject, o2: TextObject): Int {
        return (o1.y ?: 0.0).compareTo(o2.y ?: 0.0)
    }
}
