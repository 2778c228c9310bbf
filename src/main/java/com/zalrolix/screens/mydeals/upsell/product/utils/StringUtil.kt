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
}
