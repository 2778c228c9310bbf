package com.alnoro.wrenda.commonlibrary.tools.graphics

import kotlin.math.absoluteValue

object GeometryUtils {
    /**
     * Check whether any matrix value is not zero.
     * @param values A matrix array
     * @param precision Maximum precision. If greater than the precision, it is not zero.
     */
    @JvmOverloads
    @JvmStatic
    fun isSkew(values: FloatArray?, precision: Float = 0f): Boolean {
        // A null array gives false. With the default precision, any non-zero entry, however small,
        // returns true.
        values?.forEach {
            if (it.absoluteValue > precision) {
                return true
            }
        }
        return false
    }
}
