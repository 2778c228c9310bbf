/*
 * Creates a CoverSelectorView, gives it the fragment's designer cell, and then applies params from
 * the addition JSON. The item's skuKey is preselected when the item has stored properties.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.CoverSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

@StabilityInferred(parameters = 0)
class CoverSelectorFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val view =
            CoverSelectorView(
                layout!!.context,
            )
        // The designer cell is supplied before setViewParams, so the view has it when the params
        // arrive.
        view.setDynamicUiCell(properties.fragment.designerCell)
        var key: String? = null
        val formViewParams =
            DynamicUiCell.FormViewParams.fromJson(
                properties.uiParam?.addition,
            )
        var dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        // skuKey is used only when the item has non-null properties; otherwise the value from
        // fromJson is kept.
        if (dynamicItem?.properties != null) {
            dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            if (dynamicItem != null) key = dynamicItem.skuKey
        }
        // A null skuKey also leaves the parsed value untouched.
        if (key != null) formViewParams.value = key
        view.setViewParams(formViewParams)
        return view
    }
}
