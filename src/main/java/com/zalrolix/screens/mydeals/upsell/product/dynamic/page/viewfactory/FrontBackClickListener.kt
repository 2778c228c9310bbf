/*
 * Switches a dynamic page between its layouts when a front/back label is tapped, then highlights
 * that label.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class FrontBackClickListener(
    val factory: FrontBackButtonFactory,
    val label: AppCompatTextView,
    val layout: LinearLayout,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val item = DynamicItemManager.getInstance()
                        .getOrCreateItem(factory.fragment.templateId)
                // Both kinds run the same steps. The label's tag holds the layout id returned by
                // its last switch, so tapping the label whose id matches the item's current
                // layoutId does nothing. An untagged or stale label calls switchToOtherLayout and
                // stores the new id.
                if (label.tag == null || label.tag != item.layoutId) {
                    label.tag = factory.fragment.switchToOtherLayout()
                    FrontBackButtonFactory.highlightSelected(layout, label)
                }
            }

            else -> {
                val item = DynamicItemManager.getInstance()
                        .getOrCreateItem(factory.fragment.templateId)
                if (label.tag == null || label.tag != item.layoutId) {
                    label.tag = factory.fragment.switchToOtherLayout()
                    FrontBackButtonFactory.highlightSelected(layout, label)
                }
            }
        }
    }
}
