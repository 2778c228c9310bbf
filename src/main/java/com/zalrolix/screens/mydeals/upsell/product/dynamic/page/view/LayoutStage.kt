/*
 * Base for strategies that add each item unit to the row. Subclasses share the spacing, 10 dp
 * unless setSpacing overrides it, and the default width.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.ItemInfo

/**
 * 布局摆放策略的基类
 */
abstract class LayoutStage {
    @JvmField
    protected var spacing = DeviceUtil.dp2px(10f)
    /**
     * -1 means no default width; ItemLayout copies its own value here before laying out items.
     */
    var defaultWidth: Int = -1

    open fun setSpacing(spacing: Int) {
        this.spacing = spacing
    }

    abstract fun layoutItem(index: Int, count: Int, item: BaseItemUnit, parent: ItemLayout, itemInfo: ItemInfo)
}
