/*
 * Resolves dimensions, strings and colors through the current activity held by AppInfo, so these
 * lookups use that activity's configuration. Typefaces are instead loaded from the application's
 * assets.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.graphics.Typeface
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

object ResourceUtil {
    /**
     * @param id 资源
     * @return 尺寸
     */
    fun getDimensionPixelSize2(id: Int): Int {
        val size = AppInfo.getThisActivity().resources.getDimensionPixelSize(id)

        return size
    }

    fun getDimension(id: Int): Float {
        return AppInfo.getThisActivity().resources.getDimension(id)
    }

    fun loadTypeface(font: String): Typeface? {
        val context = AppInfo.getApplication()
        try {
            // Any failure to create the font from the asset is logged and turns into a null
            // return.
            return Typeface.createFromAsset(context.assets, font)
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
        }

        return null
    }

    fun getStringById(id: Int): String {
        return AppInfo.getThisActivity().getString(id)
    }

    fun getColorById(id: Int): Int {
        return AppInfo.getThisActivity().getColor(id)
    }

    fun getDrawableUri(drawable_id: Int): String {
        return "drawable://$drawable_id"
    }
}
