/*
 * Adds each item at its natural size, centered in the parent, with a fixed end margin after every
 * item except the last. setSpacing replaces that margin, which starts as 20dp converted to pixels.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.ItemInfo

class AlignCenterLayoutStrategy : LayoutStage() {

    var margin = DeviceUtil.dp2px(20f)

    override fun layoutItem(
        position: Int,
        size: Int,
        item: BaseItemUnit,
        parent: ItemLayout,
        itemInfo: ItemInfo
    ) {
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.gravity = Gravity.CENTER
        // The last item gets no end margin, so spacing sits only between items.
        if (position != size -1){
            lp.marginEnd = margin
        }
        lp.gravity = Gravity.CENTER
        parent.addView(item,lp)
    }

    override fun setSpacing(spacing: Int) {
        this.margin = spacing
    }
}
