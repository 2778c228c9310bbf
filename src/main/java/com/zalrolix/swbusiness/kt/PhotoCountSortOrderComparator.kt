/*
 * Orders product maps by a photo-weighted sort order, so multi-photo designs rank ahead of
 * single-photo designs with a similar order.
 */
package com.zalrolix.swbusiness.kt

import kotlin.comparisons.compareValues

/**
 * 相同比對排序的依據，使用圖片數量與SORT ORDER做比較，若圖片數量大於1則sort order 需要除以2
 * 適用於AI Card Match比較圖片與卡片比對
 */
class PhotoCountSortOrderComparator : Comparator<Map<String, Any?>> {
    override fun compare(p0: Map<String, Any?>, p1: Map<String, Any?>): Int {
        val photoCountP0 = p0["PHOTOS"] as Int
        val sortOrderP0 = p0["SORT_ORDER"] as Int
        val photoCountSortOrderP0 =
            if (photoCountP0 > 1) sortOrderP0 / 2f else sortOrderP0.toFloat()

        val photoCountP1 = p1["PHOTOS"] as Int
        val sortOrderP1 = p1["SORT_ORDER"] as Int
        val photoCountSortOrderP1 =
            if (photoCountP1 > 1) sortOrderP1 / 2f else sortOrderP1.toFloat()

        // For example, PHOTOS 2 with SORT_ORDER 10 scores 5.0, which sorts before PHOTOS 1 with
        // SORT_ORDER 6, which scores 6.0.
        return compareValues(photoCountSortOrderP0, photoCountSortOrderP1)
    }
}
