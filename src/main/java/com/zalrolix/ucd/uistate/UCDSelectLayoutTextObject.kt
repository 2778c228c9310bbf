/*
 * Describes one text slot in a template layout as a rectangle at x and y with a width and height,
 * flagged when it holds a logo.
 */
package com.zalrolix.ucd.uistate

data class UCDSelectLayoutTextObject(val x: Double,
                                     val y: Double,
                                     val width: Double,
                                     val height: Double,
                                     val isLogo: Boolean) {
    // The background colour is always empty, but it still takes part in hashing and printing
    override fun hashCode(): Int {
        var result = x.hashCode()
        result = result * 31 + y.hashCode()
        result = result * 31 + width.hashCode()
        result = result * 31 + height.hashCode()
        result = result * 31 + "".hashCode()
        // Generated equality still covers the five constructor fields, and the added term is
        // constant, so equal slots hash alike.
        return result * 31 + isLogo.hashCode()
    }

    override fun toString(): String {
        return "UCDSelectLayoutTextObject(x=$x, y=$y, w=$width, h=$height, bgColor=, isLogo=$isLogo)"
    }
}
