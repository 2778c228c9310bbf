/*
 * Formats a number as a currency string for a locale. It takes the locale's DecimalFormat, blanks
 * its currency symbol, and then places the chosen symbol, optional space and minus sign itself.
 */
package com.alnoro.wrenda.commonlibrary.tools

import com.alnoro.wrenda.commonlibrary.data.Localize
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.sign

object RegionPriceUtils {
    @JvmStatic
    @JvmOverloads
    fun getRegionPrice(
        locale: Locale?,
        value: Double,
        removeZeroFloatPart: Boolean = false,
        needSpace: Boolean = false,
        symbolAfter: Boolean = false,
        customSymbol: String? = null,
        negativeBefore: Boolean = false
    ): String {
        // 使用项目内已有的 Localize 获取 DecimalFormat
        val decimalFormat = Localize.getNumberFormat(locale) as DecimalFormat
        // 复制样式并清空货币符号，避免被自动追加
        val symbols = decimalFormat.decimalFormatSymbols
        
        // 如果需要省略小数部分，则动态设置格式
        if (removeZeroFloatPart) {
            // Rounding to two places with the format's own rounding mode decides whether
            // fractional digits are shown. For example, 12.004 becomes 12.00, its fraction is
            // zero, and the result shows 12; 12.5 keeps its decimals.
            val roundOff = BigDecimal.valueOf(value).setScale(2, decimalFormat.roundingMode)

            // check if the price has any decimals
            val intPrice = roundOff.toInt()
            val decimals = roundOff.subtract(BigDecimal.valueOf(intPrice.toLong()))

            if (decimals.compareTo(BigDecimal.ZERO) == 0) {
                // we don't have any decimals, so just remove the fractional digits
                decimalFormat.maximumFractionDigits = 0
            }
        }

        // The symbol is read before it is cleared. The symbols object is a copy, so it must be set
        // back on the format for the clearing to apply.
        val resolvedSymbol = if (customSymbol.isNullOrEmpty()) symbols.currencySymbol else customSymbol
        symbols.currencySymbol = ""
        decimalFormat.decimalFormatSymbols = symbols

        val space = if (needSpace) " " else ""

        return if (negativeBefore && sign(value) == -1.0) {
            // Remove any Unicode separator characters and put the negative sign BEFORE the currency symbol
            val numberPart = decimalFormat.format(abs(value)).replace("\\p{Z}".toRegex(), "")
            if (symbolAfter) {
                "-" + numberPart + space + resolvedSymbol
            } else {
                "-" + resolvedSymbol + space + numberPart
            }
        } else {
            // A negative value here keeps its minus wherever the locale pattern places it.
            val numberPart = decimalFormat.format(value).replace("\\p{Z}".toRegex(), "")
            if (symbolAfter) {
                numberPart + space + resolvedSymbol
            } else {
                resolvedSymbol + space + numberPart
            }
        }
    }
}
