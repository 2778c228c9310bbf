/*
 * Styles the fast-scroll popup TextView for a LocalPhotosPage. It adds a 20dp end margin, a
 * background drawable, 8dp horizontal and 4dp vertical padding, 16sp text and the normal text
 * color.
 */
package com.zalrolix.gallerylib.local.fragment

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp

class PopupStyler(private val page: LocalPhotosPage) : Consumer<TextView> {

    override fun accept(input: TextView) {
        // The view must sit inside a FrameLayout, or this cast throws.
        val popupText = input
        val layoutParams = popupText.layoutParams as FrameLayout.LayoutParams
        layoutParams.marginEnd = 20f.dp.toInt()
        // Assigning the changed params back makes the view request a new layout, so the margin
        // takes effect.
        popupText.layoutParams = layoutParams
        popupText.setBackgroundResource(R.drawable.g_fast_scroll_pop_background)
        popupText.setPadding(
            8f.dp.toInt(),
            4f.dp.toInt(),
            8f.dp.toInt(),
            4f.dp.toInt(),
        )
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // requireContext throws if the page is not attached when the popup is styled.
        popupText.setTextColor(
            ContextCompat.getColor(page.requireContext(), R.color.g_color_text_normal),
        )
    }
}
