/*
 * Horizontal linear layout manager that forces a fixed width onto every child's layout params.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

internal class GiftItemLayoutManager(private val fragment: PersonalizeProductFragment) : LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false) {
    // each item gets a third of the screen width minus 40dp
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // For example, if the screen is 1080 px wide and dipToPixels returns 110, the width is
        // (1080 - 110) / 3 = 323.33, which truncates to 323.
        lp.width = ((fragment.screenSize!!.width - DeviceUtil.dipToPixels(fragment.context, 40f)) / 3f).toInt()
        // This always returns true, so RecyclerView keeps the params it was given.
        return true
    }
}
