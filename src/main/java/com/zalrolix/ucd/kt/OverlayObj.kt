/*
 * Describes a design overlay with snake_case properties; slot_rects lists its SlotRect areas, and
 * rtree_data stays an untyped Gson JsonArray.
 */
package com.zalrolix.ucd.kt

import com.google.gson.JsonArray

/**
 * This is a plain class rather than a data class, so instances compare by reference.
 */
class OverlayObj(
    val design_id: Int,
    val name: String,
    val price: Int ,
    val overlay_sm: String? ,
    val overlay_lg: String? ,
    val foil: Int,
    val custom_foil: Int,
    val print_w: Int,
    val print_h: Int,
    val web_w: Int,
    val web_h: Int,
    val bleed: Int,
    val background_color: String?,
    val custom_color: String?,
    val print_to_web_ratio: Float,
    val bleed_web: Int,
    val orientation: String,
    val sales_30_days: Int?,
    val num_used: Int?,
    val sales_365_days: Int?,
    val num_used_total: Int?,
    val slot_rects: List<SlotRect>,
    val rtree_data: JsonArray?
)
