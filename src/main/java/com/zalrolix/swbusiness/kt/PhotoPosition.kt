/*
 * Holds one photo's placement inside a slot (offset, scale, pixel size) plus the scores used to
 * rank whole placements.
 */
package com.zalrolix.swbusiness.kt

data class PhotoPosition(
    var x : Int,
    var y : Int,
    var scale : Double,
    var photoWidth : Int,
    var photoHeight : Int,
    var score_center : Double = 0.0,
    var score_headroom : Double = 0.0,
    var score_visible : Double = 0.0,
    var score_total : Double = 0.0
)
