/*
 * Builds the fast-scroll popup label for a list position. It takes the photo's added time from the
 * page's adapter data and formats it with the page's month format.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import com.zalrolix.gallerylib.local.bean.LocalBean
import me.zhanghai.android.fastscroll.PopupTextProvider
import java.util.Date

class DatePopupTextProvider(private val page: LocalPhotosPage) : PopupTextProvider {

    override fun getPopupText(
        view: View,
        position: Int,
    ): CharSequence {
        val bean = page.photoAdapter.data.getOrNull(position)
        if (bean is LocalBean) {
            // The stored time is in seconds
            val timeInMillis = bean.addedTime * 1000L
            return page.monthFormat.format(Date(timeInMillis))
        }
        // Positions past the end of the data, and items that aren't LocalBean, get an empty label.
        return ""
    }
}
