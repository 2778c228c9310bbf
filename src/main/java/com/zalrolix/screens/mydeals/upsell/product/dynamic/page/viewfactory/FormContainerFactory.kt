/*
 * Builds a vertical FormContainerView with one child view for each entry of the "children" array
 * in the cell's addition JSON. Each entry's "type" selects a factory through
 * DynamicControlLayoutViewSelector, and that factory's view is appended in array order.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.toJSONList
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.dp2Px

class FormContainerFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    lateinit var container: FormContainerView

    override fun createView(layout: LinearLayout?): View {
        // The outer layout gets 15dp side margins. Its params are cast to MarginLayoutParams, and
        // the layout is required to be non-null just below.
        if (layout != null) {
            (layout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 15.dp2Px()
                rightMargin = 15.dp2Px()
            }
        }
        container = FormContainerView(layout!!.context).apply {
            orientation = LinearLayout.VERTICAL
            id = R.id.form_container
        }
        val children = properties.uiParam?.addition?.optJSONArray("children")?.toJSONList()
        // Entries for which the selector returns no factory are dropped, and a missing array adds
        // no children. Each child factory receives the outer layout, not the container.
        children?.mapNotNull {
            val type = it!!.optString("type")
            val viewParam = DynamicUiCell.ViewParam(it)
            val factory = DynamicControlLayoutViewSelector.getFactoryByKey(fragment, type, viewParam)
            return@mapNotNull factory
        }?.forEach {
            val view = it.createView(layout)
            container.addView(view)
        }
        return container
    }
}
