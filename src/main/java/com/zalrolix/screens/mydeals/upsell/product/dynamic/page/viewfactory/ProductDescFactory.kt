/*
 * Creates a product description view configured only by form parameters parsed from the cell's
 * addition JSON; no stored item data is read.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ProductDescView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class ProductDescFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(parent: LinearLayout?): View {
        // The parent is required; a null parent throws at the non-null assertion.
        val view = ProductDescView(parent!!.context)
        val param = properties.uiParam?.addition.let {
            DynamicUiCell.FormViewParams.fromJson(it)
        }
        view.setViewParams(param)
        return view
    }

}
