/*
 * Recolors the No thanks text when a page is selected, cycling through
 * metrics.noThanksBtnTextColors; nothing changes when the list is null or empty.
 */
package com.zalrolix.screens.mydeals.upsell.page

import androidx.viewpager.widget.ViewPager
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil

class PoPageChangeListener(private val metrics: DesignerPoLayoutMetrics, private val activity: MDFullScreenPoActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val colors = metrics.noThanksBtnTextColors
        if (colors != null && colors.isNotEmpty()) {
            // The double modulo keeps negative positions in range: position -1 with 3 colors gives
            // 2, and position 4 gives 1.
            val colorIndex = (((position % colors.size) + colors.size) % colors.size)
            val currentColorHex = colors[colorIndex]
            activity.binding.textNoThanks.setTextColor(ColorUtil.colorWithHexString(currentColorHex))
        }
    }
}
