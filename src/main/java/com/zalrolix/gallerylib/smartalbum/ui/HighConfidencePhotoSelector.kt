package com.zalrolix.gallerylib.smartalbum.ui

import com.alnoro.wrenda.commonlibrary.tools.Log

/**
 * What the smart album debug panel reads about the date ("DATE:<year>") albums: the years the
 * selection keeps ahead of the others, and per year the photos it counted and the confidence they
 * reached. The selection records them in [preKeepYearSet] and [yearStatistics]; a year it never saw
 * has no statistics and is not kept. (This version of the program builds no date albums, so nothing
 * fills them yet.)
 */
object HighConfidencePhotoSelector {
    private const val TAG = "HighConfidencePhotoSelector"

    val preKeepYearSet: MutableSet<String> = HashSet()
    val yearStatistics: MutableMap<String, YearStatistics> = HashMap()

    fun log(message: String) {
        Log.d(TAG, message)
    }

    @Synchronized
    fun isPreKeepYear(year: String): Boolean = year in preKeepYearSet

    @Synchronized
    fun getYearStatistics(year: String): YearStatistics? = yearStatistics[year]

    /** The photos counted for one year, with the confidence each reached. */
    class YearStatistics(val year: String) {
        /** Confidence by photo id. */
        val confidences: MutableMap<String, Float> = LinkedHashMap()

        /** The count and average, then the [limit] most confident photos with their confidence. */
        fun getDebugInfo(limit: Int): String {
            val average = if (confidences.isEmpty()) 0f else confidences.values.average().toFloat()
            val top = confidences.entries.sortedByDescending { it.value }.take(limit)
            return "photos: ${confidences.size}, average: $average, top: " +
                top.joinToString { "${it.key}=${it.value}" }
        }
    }
}
