/*
 * Per-axis step that findPlacement subtracts from the candidate position each move.
 */
package com.zalrolix.swbusiness.kt

class IncrementObj {
    var stepX = 0
    var stepY = 0
}
