/*
 * Creates a ColorSizeSelectorView from the addition JSON and attaches the fragment to its params;
 * layout must be non-null because its context is taken with !!.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorSizeSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

@StabilityInferred(parameters = 0)
class ColorSizeSelectorFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    override fun createView(layout: LinearLayout?): View {
        val view = ColorSizeSelectorView(layout!!.context)
        val formViewParams = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
        // The fragment is set before setViewParams, so the params already carry it when the view
        // receives them.
        formViewParams.fragment = properties.fragment
        view.setViewParams(formViewParams)
        return view
    }
}
