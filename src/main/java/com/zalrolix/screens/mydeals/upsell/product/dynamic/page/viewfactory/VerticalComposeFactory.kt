/*
 * Stacks the views of an ordered list of child factories in one vertical LinearLayout and forwards
 * refresh to each child. Children are built in list order, and each child's contentView is set to
 * the view it built.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class VerticalComposeFactory(
    private val childFactories: ArrayList<IDynamicControlLayoutViewFactory>,
    properties: IDynamicControlLayoutViewFactory.Properties
) : IDynamicControlLayoutViewFactory(properties) {

    private lateinit var verticalLayout: LinearLayout

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val p = super.createLayoutParams()
        // Height wraps the stacked children, whatever height the base class sets.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return p
    }

    override fun createView(layout: LinearLayout?): View {
        verticalLayout = LinearLayout(fragment.requireContext())
        verticalLayout.orientation = LinearLayout.VERTICAL
        childFactories.forEachIndexed { i, it ->
            val view = it.createView(layout)
            val layoutParam = it.createLayoutParams()
            if (i != 0) {
                // Adds 8 dp above every child but the first, on top of that child's own top
                // margin.
                layoutParam.topMargin += DeviceUtil.dp2px(8f)
            }
            verticalLayout.addView(view, layoutParam)
            it.contentView = view
        }
        return verticalLayout
    }

    override fun refresh() {
        for (f in childFactories) {
            // A child that throws is logged, and the remaining children still refresh.
            try {
                f.refresh()
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }
    }

}
