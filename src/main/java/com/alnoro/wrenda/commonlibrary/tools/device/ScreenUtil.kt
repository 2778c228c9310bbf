/*
 * Computes a factor that undoes a display density raised above the device's stable density, and
 * applies it to text views. getScreenScale returns the factor, while scaleTextSizes reads the
 * metrics from the first view and shrinks the pixel text size of every view passed.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.TextView

/**
 * 不同机型上计算调整Android的字体大小
 */
object ScreenUtil {
    /**
     * 获取当前手机的缩放值
     */
    fun getScreenScale(context: Context): Float {
        var scale = 1.0f

        val metrics = context.resources.displayMetrics
        // At a density of 3.5 or more the factor stays 1.0, even when densityDpi exceeds the
        // stable value.
        if (metrics.density >= 3.5) {
            // 说明当前强制将手机以2m/144的密度来加载
            // 有可能，当前手机的屏幕密度本来就是这么大或者比这个大
        } else {
            // For a stable density of 420 and a current densityDpi of 560, the factor is 420/560 =
            // 0.75.
            if (metrics.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
                // 当前屏幕虽然以默认的屏幕密度加载，但依然存在强制放大的可能
                scale = DisplayMetrics.DENSITY_DEVICE_STABLE / metrics.densityDpi.toFloat()
            }
        }

        return scale
    }


    fun scaleTextSizes(vararg textViews: TextView) {
        // The metrics come only from the first view, and an empty call does nothing.
        val textView = textViews.firstOrNull() ?: return
        val context = textView.context ?: return
        val resources = context.resources ?: return
        val metrics = resources.displayMetrics ?: return
        if (metrics.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            // 当前屏幕虽然以默认的屏幕密度加载，但依然存在强制放大的可能
            val scale = DisplayMetrics.DENSITY_DEVICE_STABLE / metrics.densityDpi.toFloat()

            // 如果存在强制方法的情况，则放大字体使用的密度来缩放到设备原本的屏幕密度
            textViews.forEach {
                // Each call scales the current size, so repeated calls compound: at 0.75, 40px
                // becomes 30px and then 22.5px.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * scale)
            }
        }
    }
}
