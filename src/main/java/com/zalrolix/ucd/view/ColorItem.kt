package com.zalrolix.ucd.view

/**
 * When isChecked is true, a selection in ColorSelectWindow calls onColorSelect at once, without
 * waiting for Done.
 */
data class ColorItem(
    val isChecked: Boolean,
    val color: String,
    val isCustom: Boolean
)
