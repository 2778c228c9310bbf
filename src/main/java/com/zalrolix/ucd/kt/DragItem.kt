/*
 * Immutable record of a photo count, design and category ids, and a gender filter.
 */
package com.zalrolix.ucd.kt

data class DragItem (
    val num_photos:Int,
    val design_id:Int,
    val original_category_id:Int,
    val design_category_id:Int,
    val gender_filter:String
)
