package com.zalrolix.screens.mydeals.upsell.product.utils

import java.text.NumberFormat
import java.util.Locale

object StringUtil {
    @JvmStatic
    fun formatPriceUk(price: Int): String {
        val formatCurrency = NumberFormat.getCurrencyInstance(Locale.UK)
        // Price is in hundredths: 1299 formats as £12.99 for UK and $12.99 for US.
        return formatCurrency.format(price / 100.0f)
    }

    @JvmStatic
    fun formatPriceUs(price: Int): String {
        val formatCurrency = NumberFormat.getCurrencyInstance(Locale.US)
        return formatCurrency.format(price / 100.0f)
    }

    /** A price in hundredths in the default locale's currency: 1299 gives $12.99 in the US. */
    @JvmStatic
    fun formatPrice(price: Int): String = NumberFormat.getCurrencyInstance().format(price / 100.0)

    /** A price in hundredths as a plain amount with two decimals: 1299 gives 12.99. */
    @JvmStatic
    fun formatPriceSimple(price: Int): String = String.format(Locale.getDefault(), "%.2f", price / 100.0)
}
