/*
 * Holds in-memory sets of viewed design ids per key. Adding merges with any existing set, and an
 * unknown key reads as empty.
 */
package com.zalrolix.swbusiness.kt

val viewedDesignsByKey = mutableMapOf<String, Set<Int>>()

fun addViewedRecommendDesigns(key: String, designs: Set<Int>) {
    viewedDesignsByKey[key].let { set ->
        if (set.isNullOrEmpty()) {
            setViewedRecommendDesigns(key, designs)
        } else {
            viewedDesignsByKey[key] = designs.union(set)
        }
    }
}

fun getRecommendHistoryDesignIds(key: String): Set<Int> = viewedDesignsByKey[key] ?: emptySet()

fun setViewedRecommendDesigns(key: String, designs: Set<Int>) {
    viewedDesignsByKey[key] = designs
}
