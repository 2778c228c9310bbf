/*
 * Holds a rectangle's integer position and size, and toString prints all four values.
 */
package com.zalrolix.ucd.kt

data class SlotRect(
    val x : Int,
    val y: Int,
    val w: Int,
    val h: Int
) {
    override fun toString(): String {
        return "SlotRect(x=$x, y=$y, w=$w, h=$h)"
    }
}
