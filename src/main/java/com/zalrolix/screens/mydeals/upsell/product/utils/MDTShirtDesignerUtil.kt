package com.zalrolix.screens.mydeals.upsell.product.utils

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

/**
 * Process-wide holder; both values persist until overwritten or set to null.
 */
object MDTShirtDesignerUtil {
    // target tshirtdesigner uicell and its label
    var designerCell: DynamicUiCell? = null
    var designerLabel: String? = null
}
