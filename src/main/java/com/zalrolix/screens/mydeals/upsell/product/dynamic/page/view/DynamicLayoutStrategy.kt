/*
 * Puts each item unit in the row with a base width of zero and a weight read from the item's extra
 * JSON, so the units share the free width in proportion to their weights.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.Gravity
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat

/// 按照后端指定的 width_weight 为每一项分配宽度
class DynamicLayoutStrategy : LayoutStage() {
    override fun layoutItem(index: Int, count: Int, item: BaseItemUnit, parent: ItemLayout, itemInfo: ItemInfo) {
        val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        // A missing key or a read error falls back to weight 1, so weights 2 and 1 give two thirds
        // and one third of the width.
        param.weight = itemInfo.elementAddition?.run { runCatching { optFloat("width_weight", 1f) }.getOrNull() } ?: 1f
        // Only the last item gets no end margin, so no gap is left after it.
        if (index != count - 1) {
            param.marginEnd = spacing
        }
        param.gravity = Gravity.CENTER
        parent.addView(item, param)
    }
}
