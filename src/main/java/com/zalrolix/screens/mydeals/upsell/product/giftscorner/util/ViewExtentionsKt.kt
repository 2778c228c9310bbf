/*
 * Recolors each compound drawable a TextView has with a single tint color.
 */
@file:JvmName("ViewExtentionsKt")

package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.annotation.ColorInt

fun TextView.setDrawableTint(@ColorInt color: Int) {
    // SRC_IN keeps each drawable's alpha but replaces its colors, and empty slots are skipped.
    compoundDrawables.filterNotNull().forEach { it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)  }
}
