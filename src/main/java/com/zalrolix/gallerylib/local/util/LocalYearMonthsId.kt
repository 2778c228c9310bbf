/*
 * Page id keyed "yearMonths:<year>". It is compared by reference because equals is not overridden.
 */
package com.zalrolix.gallerylib.local.util

public class LocalYearMonthsId(
    val year: Int
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "yearMonths:$year"
    }
}
