package com.zalrolix.calendar.workflow.pages.calendarsize

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont

/**
 * Filter unsupported characters from the holiday input
 * 1. new line character
 * 2. characters not supported by the font
 * 3. RTL characters
 */
class CALHolidayFilter : InputFilter {
    @JvmField
    var font: WDFont? = null

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Only source[start, end) is the text being inserted; spans are copied from that range
        // when the text is changed.
        val sourceStr = source!!.subSequence(start, end).toString()
        // filter new line character from editing text
        var editSource = sourceStr.replace("\n", "")
        // Each stage works on the output of the previous one, so an insert that had a newline
        // still goes through the font and RTL stages in this call.

        // supported font only, otherwise ignore it
        editSource = EmojiUtil.filterBaseOnCodePoint(false, "", "", editSource, font?.ranges as ArrayList<HashMap<String, Int>>?)

        // exclude RTL characters
        val rtlSource = CALEditCaptionHelper.RTLExcludeFilter(editSource)
        if (!TextUtils.equals(rtlSource, sourceStr)) {
            return StringUtil.copySpanFromSource(source, rtlSource, start)
        }
        // Returning null accepts the inserted text unchanged, per the InputFilter contract.
        return null
    }
}
