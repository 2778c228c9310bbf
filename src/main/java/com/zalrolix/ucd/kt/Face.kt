package com.zalrolix.ucd.kt

/**
 * label is the only optional field; all four coordinates are required.
 */
data class Face(
    val label: String? = null,  // Nullable because it's optional (null by default)
    val x1: Int, val y1: Int, val x2: Int, val y2: Int
)
