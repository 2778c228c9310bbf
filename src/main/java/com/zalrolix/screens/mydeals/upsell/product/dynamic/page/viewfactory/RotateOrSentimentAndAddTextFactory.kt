/*
 * Combines the add-text, rotate and sentiment controls into one centered horizontal row. The row
 * takes its child views from three inner factories, which share this factory's properties.
 * layoutChildren rebuilds the row from the current item, its template and its chosen layout. The
 * row holds rotate or sentiment, never both, plus add-text when the layout has text slots. refresh
 * rebuilds the row first and then lets each child refresh itself. createView must run first,
 * because it creates the child views and the row that layoutChildren uses.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout

@StabilityInferred(parameters = 0)
class RotateOrSentimentAndAddTextFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    val addTextFactory = AddTextFactory(properties)
    val rotateFactory = RotateButtonFactory(properties)
    val sentimentFactory = SentimentPickerFactory(properties)

    /**
     * Width 0 with a weight lets the row share its width by weight. With rotate and add-text
     * shown, the split is 3:2, giving them 60% and 40%. A single child takes the full width.
     */
    val rotateParams = LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT,
    ).apply {
        weight = 3f
    }
    val sentimentParams = LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        weight = 3f
    }
    val addTextParams = LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        weight = 2f
    }

    lateinit var addText: TextView
    lateinit var rotate: View
    lateinit var sentiment: TextView

    lateinit var linearLayout: LinearLayout

    override fun createView(layout: LinearLayout?): View {
        // The children are created once with no parent and reused on every re-layout. The casts
        // need those factories to return TextViews, or they throw ClassCastException.
        addText = addTextFactory.createView(null) as TextView
        rotate = rotateFactory.createView(null)
        sentiment = sentimentFactory.createView(null) as TextView

        linearLayout = LinearLayout(fragment.requireActivity())
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.HORIZONTAL

        layoutChildren(fragment)
        return linearLayout
    }

    override fun refresh() {
        layoutChildren(fragment)
        rotateFactory.refresh()
        sentimentFactory.refresh()
        addTextFactory.refresh()
    }

    private fun layoutChildren(fragment: DynamicFragment) {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        // The layout comes from the item's own template name and layout id. Sentiment and add-text
        // therefore follow the layout the user has chosen, not the template's first layout.
        val layout: DynamicLayout = DynamicPCUManager.getInstance().getLayout(
            item.templateName,
            item.layoutId
        )
        // Clearing first detaches the reused children. Adding a view that still has a parent
        // throws IllegalStateException, and without this each refresh would stack duplicates.
        linearLayout.removeAllViews()
        // Rotation takes precedence over the sentiment picker
        if ((template.layouts?.size ?: 0) > 1) {
            linearLayout.addView(rotate, rotateParams)
        } else if ((layout.backgrounds?.size ?: 0) > 1) {
            linearLayout.addView(sentiment, sentimentParams)
        }
        // A layout with null or empty textSlots gets no add-text button.
        if (!layout.textSlots.isNullOrEmpty()) {
            linearLayout.addView(addText, addTextParams)
        }
    }
}
