/*
 * Month-of-year album tag displaying its label, empty by default.
 */
package com.zalrolix.gallerylib.adapter.album

class MonthTag @JvmOverloads constructor(val year: Int, val month: Int, val label: String = "") : AlbumTag {

    /**
     * Label is ignored here and in hashCode, so tags for the same year and month are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MonthTag) return false

        if (year != other.year) return false
        if (month != other.month) return false

        return true
    }

    override fun hashCode(): Int {
        var result = year
        result = 31 * result + month
        return result
    }

    override val displayName: String get() {
        return label
    }

    companion object
}
