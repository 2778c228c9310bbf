/*
 * Year album tag whose display name defaults to the year as text; equality and hash use only the
 * year, so the label never affects matching.
 */
package com.zalrolix.gallerylib.adapter.album

class YearTag @JvmOverloads constructor(val year: Int, private val label: String = year.toString()) :
    AlbumTag {
    override val displayName: String get() {
        return label
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YearTag) return false

        if (year != other.year) return false

        return true
    }

    override fun hashCode(): Int {
        return year
    }

    companion object
}
