/*
 * Supplies a plain, empty TextView as the cell's view, created on the fragment's upsellActivity
 * and ignoring both the layout argument and the cell params.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class EmptyViewFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        return TextView(fragment.upsellActivity)
    }
}
