/*
 * Makes the items share the parent's width evenly by weight, with the inherited spacing after
 * every item but the last.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.ItemInfo

class AverageLayoutStrategy : LayoutStage() {

    override fun layoutItem(
        position: Int,
        size: Int,
        item: BaseItemUnit,
        parent: ItemLayout,
        itemInfo: ItemInfo
    ) {
        val lp = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1f
        if (position != size -1){
            lp.marginEnd = spacing
        }
        // A lone item with defaultWidth 300 gets weight 0 and width 300, so it keeps that fixed
        // width instead of filling the row.
        if (size == 1 && defaultWidth > 0){
            lp.weight = 0f
            lp.width = defaultWidth
        }
        parent.addView(item,lp)
    }
}
