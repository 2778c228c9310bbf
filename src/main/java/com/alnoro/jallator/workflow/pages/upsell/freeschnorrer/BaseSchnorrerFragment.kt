/*
 * Base fragment for the free upsell pages, which supplies a text size that shrinks as a count
 * grows.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer

import androidx.fragment.app.Fragment

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

open class BaseSchnorrerFragment : Fragment() {

    /**
     * Below 15 gives 50, under 20 gives 46, under 25 gives 42, under 30 gives 40, under 40 gives
     * 38 and under 50 gives 34. From 50 up, the size is 30 when the screen is wider than 1080,
     * otherwise 24. For example, i = 27 gives 40.
     */
    fun getTextSize(i: Int): Float {
        val screenWidth = DeviceUtil.getScreenWidth(context)
        return when {
            i >= 15 -> when {
                i < 20 -> 46f
                i < 25 -> 42f
                i < 30 -> 40f
                i < 40 -> 38f
                i < 50 -> 34f
                else -> when {
                    screenWidth > 1080 -> 30f
                    else -> 24f
                }
            }
            else -> 50f
        }
    }
}
