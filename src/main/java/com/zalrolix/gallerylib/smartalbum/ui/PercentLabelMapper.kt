package com.zalrolix.gallerylib.smartalbum.ui

import com.zalrolix.gallerylib.smartalbum.LocationWithCount

/**
 * Formats a label with its share of [total] as a percentage.
 * Mode 0 maps a [LocationWithCount]; other modes map a `Map.Entry<String, Int>` of name to count.
 */
internal class PercentLabelMapper(private val total: Double, private val mode: Int) : (Any?) -> String {
    override fun invoke(p1: Any?): String = when (this.mode) {
        0 -> {
            val item = p1 as LocationWithCount
            // Truncates toward zero: 1 of 3 gives 33, so the labels' shares can add up to less
            // than 100.
            val pct = (item.photoCount / total * 100).toInt()
            "${item.location.displayName.ifEmpty { null } ?: "Unknown"}($pct%)"
        }
        else -> {    // name to count entry
            @Suppress("UNCHECKED_CAST")
            val item = p1 as Map.Entry<String, Int>
            val pct = (item.value / total * 100).toInt()
            "${item.key}($pct%)"
        }
    }
}
