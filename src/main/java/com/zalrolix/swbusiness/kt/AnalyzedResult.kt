/*
 * Pairs untyped lists of match results and recommendations.
 */
package com.zalrolix.swbusiness.kt

data class AnalyzedResult(val matchResults: List<*>, val recommendResults: List<*>)
