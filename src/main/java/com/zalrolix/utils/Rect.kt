/*
 * Integer size plus left and top position, compared by value as a data class.
 */
package com.zalrolix.utils

data class Rect(val width: Int, val height: Int, val left: Int, val top: Int)
