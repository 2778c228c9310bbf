/*
 * Holds a scale with pivot coordinates; the defaults mean unscaled, pivoting at origin.
 */
package com.zalrolix.ucd.model

data class ZoomParam(
    val scale: Float = 1f,
    val pivotX: Float = 0f,
    val pivotY: Float = 0f
)
