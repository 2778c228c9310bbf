package com.zalrolix.calendar.workflow.pages.calendarsize

import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator

/**
 * The shared calculator must be assigned before use; while it is null, measureHolidays returns
 * null and isFullyDisplayed returns false.
 */
object CALHolidayLengthHelper {
    @JvmField
    var calculator: MDTextFontSizeCalculator? = null



    /** Calculate the text parameters of the standard holidays text followed by the newly added holidays text
     * @param otherHolidayStr Standard holidays text
     * @param addHolidayStr Newly added holidays string
     */
    @JvmStatic
    fun measureHolidays(
        otherHolidayStr: String,
        addHolidayStr: String
    ): MDTextFontSizeCalculator.TextFontParam? {
        val holidays = StringBuilder(otherHolidayStr).append(addHolidayStr).toString()
        calculator?.content = holidays
        return calculator?.calculateTextParam()
    }

    /**
     * Whether the new event(addHolidayStr) can be displayed completely
     * @param otherHolidayStr standard holiday text
     * @param addHolidayStr newly added holiday text
     */
    @JvmStatic
    fun isFullyDisplayed(otherHolidayStr: String, addHolidayStr: String): Boolean {
        val param = measureHolidays(otherHolidayStr, addHolidayStr)
        // Fully displayed only if the fitted text keeps every character of both strings, e.g. 40 +
        // 12 characters needs a text length of 52 or more. A null calculator or text counts as not
        // displayed.
        return param?.text != null && param.text.length >= otherHolidayStr.length + addHolidayStr.length
    }
}
