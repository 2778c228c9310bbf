/*
 * Maps the vertical text alignment strings "TOP", "CENTER" and "BOTTOM" to singleton cases.
 */
package com.zalrolix.ucd.model

/**
 * Text element align types used in vertical direction
 */
sealed class UCDTextVerticalAlign(val value: String) {
    object Top : UCDTextVerticalAlign("TOP")
    object Center : UCDTextVerticalAlign("CENTER")
    object Bottom : UCDTextVerticalAlign("BOTTOM")

    companion object {

        /**
         * Matching is exact and case-sensitive, so null, "top" or any other string gives Center.
         */
        fun fromValue(v: String?) = when (v) {
            Top.value -> Top
            Bottom.value -> Bottom
            Center.value -> Center
            else -> Center
        }
    }
}
