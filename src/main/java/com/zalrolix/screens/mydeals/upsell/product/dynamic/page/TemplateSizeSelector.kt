/*
 * Switches the canvas-size fragment and the shared DynamicPCUManager to a chosen template, but
 * only when one of the template's sizes equals the selected SKU's size label. When no size
 * matches, neither is changed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate

/**
 * Implements a two-argument function type, so an instance can be passed wherever a (String,
 * DynamicTemplate) -> Unit callback is expected.
 */
class TemplateSizeSelector(val fragment: DynamicCollageCanvasSizeFragment,
                           val skuInfo: MDProductFactory.MDSKUInfo) :
    (@ParameterName(name = "templateId") String, @ParameterName(name = "dynamicTemplate") DynamicTemplate) -> Unit {
    override fun invoke(templateId: String, dynamicTemplate: DynamicTemplate) {
        // only switch templates when the template offers the selected SKU size
        dynamicTemplate.sizes.firstOrNull { skuInfo.getSizeLabel() == it.size }?.run {
            fragment.setTemplateId(templateId)
            DynamicPCUManager.getInstance().templateId = templateId
        }
    }
}
