package com.zalrolix.ucd.kt

/**
 * {
 *     "code": 200,
 *     "success": true,
 *     "items": [......]
 * }
 */
data class RecommendDesignResponse(val code:Int?, val success:Boolean?, val items:MutableList<RecommentDesignResult>?)
