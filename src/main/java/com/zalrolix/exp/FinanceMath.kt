package com.zalrolix.exp

import java.math.BigDecimal
import java.math.RoundingMode

/** The same comparisons in the static form (FinanceMath.isGreater(a, b)) that Java and Kotlin callers use. */
object FinanceMath {
    @JvmStatic fun isLess(value: Double, other: Double) = value.isLess(other)
    @JvmStatic fun isGreater(value: Double, other: Double) = value.isGreater(other)
    @JvmStatic fun isGreater(value: Float, other: Float) = value.isGreater(other)
    @JvmStatic fun safeEqual(value: Double, other: Double) = value.safeEqual(other)
    @JvmStatic fun safeEqual(value: Float, other: Float) = value.safeEqual(other)
    @JvmStatic fun floatToBigDecimal(value: Float) = value.floatToBigDecimal()
}

// 判断 this（小）< other（大）
fun Double.isLess(other: Double): Boolean = run {
    // Uses an absolute tolerance of 1e-6, so 1.0.isLess(1.0000005) is false.
    val diff = other - this  // 若 this 更大 → diff 是负数
    diff > 1.0e-6  // 若差值 >0，则 this < other
}

// 判断 this（大）> other（小）
fun Double.isGreater(other: Double): Boolean = run {
    val diff = this - other  // this 更大就 > 0
    diff > 1.0e-6
}

infix fun Float.isGreater(other: Float): Boolean = run {
    val diff = this - other  // this 更大就 > 0
    diff > 1.0e-6
}

/**
 * Differences up to 1e-6 count as equal.
 */
infix fun Double.safeEqual(other: Double): Boolean =
    kotlin.math.abs(this - other) <= 1e-6

infix fun Float.safeEqual(other: Float): Boolean =
    kotlin.math.abs(this - other) <= 1e-6

fun Float.floatToBigDecimal(): BigDecimal {
    // Going through toString avoids the binary expansion. 2.345f becomes "2.345" and rounds
    // HALF_UP to 2.35. NaN and Infinity throw NumberFormatException.
    return BigDecimal(this.toString()).setScale(2, RoundingMode.HALF_UP)
}
