/*
 * Shows a titled switch only when the fragment's SKU has exactly two active sizes and at least one
 * of them has a "with_border" key in its extra data. refresh makes that decision and wires
 * WithBorderCheckListener to the two sizes. createView builds the view, runs refresh once, and
 * then hides the switch whenever designerBookPatterns data is null or holds a single entry.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TitleSwitchView

@StabilityInferred(parameters = 0)
class SizeSwitchFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    lateinit var titleSwitch: TitleSwitchView

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Starts from the base params, then centers the switch and wraps it to its content.
        val lp = super.createLayoutParams()
        lp.gravity = Gravity.CENTER
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT

        return lp
    }

    override fun createView(layout: LinearLayout?): View {
        titleSwitch = TitleSwitchView(fragment.requireContext(), null)
        // refresh uses titleSwitch, so the view must be created first.
        refresh()

        // This observer only ever hides the switch; a later refresh can make it visible again.
        designerBookPatterns.data.observe(fragment, Observer { bookPattern ->
            if (bookPattern == null || bookPattern.size == 1) this.titleSwitch.visibility =
                View.GONE
        })
        return this.titleSwitch
    }

    override fun refresh() {
        val product = MDUpsellManager.getInstance().currentProduct
        val detail = fragment.getSkuInfo()
        // Without SKU info, visibility is left as it was.
        if (detail == null) {
            return
        }

        val sizes = detail.activeSizes
        // A null activeSizes also leaves visibility unchanged; only a non-null list that fails the
        // checks reaches the GONE below.
        if (sizes != null) {
            if (sizes.size == 2) {
                val withBorderSize =
                    sizes.find { it.extra != null && it.extra!!.has("with_border") }
                if (withBorderSize != null) {
                    titleSwitch.visibility = View.VISIBLE
                    val binding = titleSwitch.binding
                    val title = binding.title
                    val switch = binding.swi
                    title.text = viewParam?.text
                    // The listener is replaced on every refresh.
                    switch.setOnCheckedChangeListener(WithBorderCheckListener(sizes, this))

                    // The switch is reset to off only when fragment.changeItem is null; otherwise
                    // its current checked state is kept.
                    if (fragment.changeItem == null) {
                        switch.setChecked(false)
                    }
                    return
                }
            }

            titleSwitch.visibility = View.GONE
        }
    }
}
