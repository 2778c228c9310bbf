/*
 * Pairs a percent with a minimum count; neither value is range-checked.
 */
package com.zalrolix.ucd.kt

data class RecommendCandidateThreshold(val percent: Int, val min_num: Int)
