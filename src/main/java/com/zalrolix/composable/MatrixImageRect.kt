/*
 * Holds an image's placement as integer margins and size, plus optional float arrays for a source
 * rectangle and destination margins, with equality and hashing written by hand so the arrays
 * compare by content.
 */
package com.zalrolix.composable

/**
 * matrix image
 *
 * @param leftMargin left
 * @param topMargin top
 * @param width image width
 * @param height image height
 */
data class MatrixImageRect(
    val leftMargin: Int = 0,
    val topMargin: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val srcRect: FloatArray? = null,
    val dstMargins: FloatArray? = null,
) {
    // arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and objects of any other class.
        if (javaClass != other?.javaClass) return false

        other as MatrixImageRect

        if (leftMargin != other.leftMargin) return false
        if (topMargin != other.topMargin) return false
        if (width != other.width) return false
        if (height != other.height) return false
        // contentEquals treats two null arrays as equal, and a null array as different from a
        // non-null one.
        if (!srcRect.contentEquals(other.srcRect)) return false
        if (!dstMargins.contentEquals(other.dstMargins)) return false

        return true
    }

    /**
     * Combines the fields with the multiplier 31 in the same order equals compares them.
     * contentHashCode makes arrays with equal contents hash alike.
     */
    override fun hashCode(): Int {
        var result = leftMargin
        result = 31 * result + topMargin
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + srcRect.contentHashCode()
        result = 31 * result + dstMargins.contentHashCode()
        return result
    }
}
