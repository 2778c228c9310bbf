/*
 * Pairs an integer id with a URL string; equality compares both fields.
 */
package com.zalrolix.ucd.kt

data class RecommendDesignItem(val id: Int, val url: String)
