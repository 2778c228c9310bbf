/*
 * Holds one scored photo layout: optional colours, ids, slot positions, and the centre, headroom,
 * visibility and total scores.
 */
package com.zalrolix.swbusiness.kt

import java.util.ArrayList

data class CustomPhotoPlacement(
    val background_color: String?,
    val custom_color: String?,
    val guid: List<String>,
    val slots: List<PhotoPosition>,
    val score_center_final: Double,
    val score_headroom_final: Double,
    val score_visible_final: Double,
    val score_total: Double
)
