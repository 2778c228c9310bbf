/*
 * Wraps a FrontBackSegmentView whose radio group reports changes to a FrontBackCheckedListener
 * holding this factory. refresh copies the param's backImageUrl into designerBookPatterns and then
 * clicks the back radio button.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.FrontBackSegmentView

class FrontBackSegmentFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    lateinit var view: FrontBackSegmentView

    override fun createView(layout: LinearLayout?): View {
        view = FrontBackSegmentView(fragment.requireContext(), null)
        view.binding.radioButtonGroup.setOnCheckedChangeListener(FrontBackCheckedListener(this))
        // refresh reads view, so it runs only after view is assigned and the listener is attached,
        // which lets the simulated click reach that listener.
        refresh()
        return view
    }

    override fun refresh() {
        val parameter = viewParam
        parameter?.json?.optString("backImageUrl")?.let {
           designerBookPatterns.backImageUrl.value = it
        }
        // Simulates a user click on the back radio button, so the checked-change listener can
        // react if the selection changes.
        view.findViewById<View>(R.id.back_radio_button).performClick()
    }
}
