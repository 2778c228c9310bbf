/*
 * Maps horizontal text alignment strings to singleton cases.
 */
package com.zalrolix.ucd.model

/**
 * Text element align types used in horizon direction
 */
sealed class UCDTextHorizonAlign(val value: String) {
    object Left : UCDTextHorizonAlign("LEFT")
    object Center : UCDTextHorizonAlign("CENTER")
    object Right : UCDTextHorizonAlign("RIGHT")

    companion object {
        @JvmStatic
        fun fromValue(v: String?) = when (v) {
            Left.value -> Left
            Right.value -> Right
            Center.value -> Center
            else -> Center
        }
    }
}
