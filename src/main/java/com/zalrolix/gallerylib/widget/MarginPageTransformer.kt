/*
 * Shifts each ViewPager2 page sideways by pageMargin times its offset position.
 */
package com.zalrolix.gallerylib.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * 设置ViewPage的margin，滑动页面看到下一个或者前一个一小部分
 */
class MarginPageTransformer(private val pageMargin: Int) : ViewPager2.PageTransformer {

    /**
     * For example, a margin of 40 at position 0.5 moves the page 20px.
     */
    final override fun transformPage(page: View, position: Float) {
        // position 负值表示左边，正值表示右边
        page.translationX = pageMargin.toFloat() * position
    }
}
