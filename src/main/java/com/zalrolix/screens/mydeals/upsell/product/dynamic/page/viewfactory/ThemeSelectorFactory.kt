/*
 * Builds a theme selector configured from the cell's addition JSON and preselects the current
 * template item's skuKey as its value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ThemeSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class ThemeSelectorFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val context = layout!!.context
        val view = ThemeSelectorView(context)
        val param = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
        // The skuKey is applied only when the item already has properties. Otherwise, or when
        // skuKey is null, the value stays as fromJson set it.
        if (DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties != null) {
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.skuKey?.let {
                param.value = it
            }
        }
        view.setViewParams(param)
        return view
    }
}
