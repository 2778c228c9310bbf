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
        // Each stage returns as soon as it removes something, so an insert that had a newline
        // skips the font and RTL stages in this call.
        if (sourceStr != editSource) {
            // new line character found,return string without new line
            return StringUtil.copySpanFromSource(source, editSource, start)
        }

        // supported font only, otherwise ignore it
        editSource = EmojiUtil.filterBaseOnCodePoint(false, "", "", sourceStr, font?.ranges as ArrayList<HashMap<String, Int>>?)
        if (!TextUtils.equals(editSource, sourceStr)) {
            return StringUtil.copySpanFromSource(source, editSource, start)
        }

        // exclude RTL characters
        val rtlSource = CALEditCaptionHelper.RTLExcludeFilter(editSource)
        if (editSource != rtlSource) {
            return StringUtil.copySpanFromSource(source, rtlSource, start)
        }
        // Returning null accepts the inserted text unchanged, per the InputFilter contract.
        return null
    }
}
