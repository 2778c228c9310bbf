/*
 * Bundles a mutable list of design items with one guid string.
 */
package com.zalrolix.ucd.kt

data class RecommendDesignRequest(val design_list: MutableList<RecommendDesignItem>, val guid: String)
