/*
 * Holds a position and size as four doubles plus untyped margins.
 */
package com.zalrolix.ucd.utils

data class AddAnotherInfo(
    val x: Double,
    val y: Double,
    val w: Double,
    val h: Double,
    val margins: Any?
)
