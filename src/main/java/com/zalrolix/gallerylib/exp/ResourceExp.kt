/*
 * Helpers for theme colors, resource strings and dp-to-pixel conversion. Strings are resolved
 * through the current activity's resources when one exists, falling back to the library context.
 */
package com.zalrolix.gallerylib.exp

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.facebook.R
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.gallerylib.GalleryLib

fun Context.getThemeColor(@AttrRes attrColorRes: Int): Int {
    val typedValue = TypedValue()
    val t = obtainStyledAttributes(typedValue.data, intArrayOf(attrColorRes))
    val defaultColor = ContextCompat.getColor(this, com.zalrolix.fpie.R.color.g_color_Accent)
    // Falls back to the app's accent color when the attribute has no color. The typed array is
    // recycled before returning.
    val returnColor = t.getColor(0, defaultColor)
    t.recycle()
    return returnColor
}

fun getResources(): Resources? {
    val thisActivity = AppInfo.getThisActivity()
    if (thisActivity != null) {
        return thisActivity.resources
    } else {
        return null
    }
}

fun Int.resToString(): String {
    return try {
        // An unknown id, or any other failure, yields an empty string instead of an exception.
        getResources()?.getString(this) ?: GalleryLib.context.resources.getString(this)
    } catch (e: Exception) {
        ""
    }
}

val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, GalleryLib.context.resources.displayMetrics)

fun dp2px(dip: Float): Int {
    // The result is truncated toward zero: 1.5dp at density 1.5 is 2.25px, which becomes 2.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, GalleryLib.context.resources.displayMetrics).toInt()
}

/**
 * The attribute ids here come from the imported R class, not the app's own R, which the color
 * lookup above names in full.
 */
val Context.colorPrimary: Int
    get() = getThemeColor(R.attr.colorPrimary)
val Context.colorPrimaryDark: Int
    get() = getThemeColor(R.attr.colorPrimaryDark)
