package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.fpie.R

/** The recent-month page's debug photo orders, with their labels. */
enum class DebugSortOrder(val labelRes: Int) {
    BEST_FIRST(R.string.g_debug_sort_best_first),
    SCORE(R.string.g_debug_sort_score),
    DATE(R.string.g_debug_sort_date)
}
