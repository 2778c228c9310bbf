/*
 * Checks whether a Float total is strictly below a limit given as decimal text; a null, empty or
 * unparseable limit yields false.
 */
package com.zalrolix.pay.utils

import java.math.BigDecimal

object PayUtils {
    @JvmStatic
    fun isSepaWithinLimit(maxSepa: String?, total: Float): Boolean {
        if (maxSepa == null || maxSepa.isEmpty()) return false
        return try {
            val decimal = BigDecimal.valueOf(total.toDouble())
            val sepa = BigDecimal(maxSepa.trim { it <= ' ' })
            decimal < sepa
        } catch (e: Exception) {
            false
        }
    }
}
