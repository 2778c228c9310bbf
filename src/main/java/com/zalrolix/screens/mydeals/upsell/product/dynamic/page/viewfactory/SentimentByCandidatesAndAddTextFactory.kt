/*
 * Places the views of a SentimentPickerByCandidatesFactory and an AddTextFactory, both built from
 * the same properties, side by side in one centred horizontal row, and refreshes the two together.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class SentimentByCandidatesAndAddTextFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var linearLayout: LinearLayout

    lateinit var addText: TextView
    lateinit var sentimentText: TextView

    val addTextFactory = AddTextFactory(properties)
    val sentimentPickerFactory = SentimentPickerByCandidatesFactory(properties)

    /**
     * Zero width with weight 3, against the add-text weight of 2, splits the row's width 3:2. For
     * example, 500 px becomes 300 and 200.
     */
    val sentimentParams =
        LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 3f
        }

    val addTextParams =
        LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 2f
        }

    override fun createView(container: LinearLayout?): View {
        // Both child factories must return TextViews, or these casts throw ClassCastException.
        // When the sentiment view is GONE, LinearLayout skips it and the add text takes the whole
        // width.
        addText = addTextFactory.createView(null) as TextView
        sentimentText = sentimentPickerFactory.createView(null) as TextView
        linearLayout = LinearLayout(fragment.requireActivity())
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.addView(sentimentText, sentimentParams)
        linearLayout.addView(addText, addTextParams)

        return linearLayout
    }

    override fun refresh() {
        sentimentPickerFactory.refresh()
        addTextFactory.refresh()
    }
}
