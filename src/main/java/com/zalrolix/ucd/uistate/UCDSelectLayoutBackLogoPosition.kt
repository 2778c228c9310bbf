/*
 * Pairs the vertical positions of a back logo and its tag.
 */
package com.zalrolix.ucd.uistate

data class UCDSelectLayoutBackLogoPosition(val logoY: Double,
                                           val logoTagY: Double)
