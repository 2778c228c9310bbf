/*
 * Creates an empty Space that is full width and fixed at 28dp tall, giving a vertical gap between
 * the controls in the dynamic layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

@StabilityInferred(parameters = 0)
class SpaceViewFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DeviceUtil.dp2px(28F)
        )
        return lp
    }

    override fun createView(layout: LinearLayout?): View {
        // Uses the activity as context, so the fragment must be attached.
        val view = Space(fragment.requireActivity())
        return view
    }
}
