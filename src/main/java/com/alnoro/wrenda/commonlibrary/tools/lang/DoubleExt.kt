/*
 * Rounds a Double half-up to a given number of decimal places through BigDecimal, e.g. 3.14159
 * with precision 2 gives 3.14.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.roundToFixed(precision: Int): Double {
    val bd = BigDecimal(this)
    val newBd = bd.setScale(precision, RoundingMode.HALF_UP)
    return newBd.toDouble()
}
