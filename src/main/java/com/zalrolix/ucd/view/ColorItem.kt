/*
 * Holds one color choice as a string, with checked and custom flags.
 */
package com.zalrolix.ucd.view

data class ColorItem(
    val color: String,
    val isChecked: Boolean,
    val isCustom: Boolean
)
