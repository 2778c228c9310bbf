/*
 * Builds the rotate button for the product page's control area and keeps it in step with the
 * current design. createView makes the view, sends taps to the fragment's rotateLayout and then
 * calls refresh. refresh looks up the design item and template by the fragment's templateId. It
 * hides the button unless the template has two layouts; otherwise it applies the view params and
 * enables the button only when the item has photos. refresh reads the lateinit rotateView, so
 * calling it before createView throws UninitializedPropertyAccessException.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateButtonView

@StabilityInferred(parameters = 0)
class RotateButtonFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    private lateinit var rotateView: RotateButtonView

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Keeps the base class's params and changes only the width, so the button wraps its
        // content.
        return super.createLayoutParams().apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }

    override fun createView(layout: LinearLayout?): View {
        rotateView = RotateButtonView(fragment.requireActivity(), null)
        rotateView.bindOnClickListener { fragment.rotateLayout() }
        refresh()
        return rotateView
    }

    override fun refresh() {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        // Rotation only makes sense when the template offers exactly two layouts
        val shouldDisplay = template.layouts.size == 2
        if (!shouldDisplay) {
            rotateView.visibility = View.GONE
            return
        }
        viewParam?.text?.notNullOrEmpty {
            rotateView.setContent(it)
        }
        rotateView.setViewParam(viewParam)
        // A design without photos shows the button but leaves it disabled, so rotation cannot
        // start before a photo exists.
        rotateView.isEnabled = item.hasPhotos()
        rotateView.visibility = View.VISIBLE
    }


}
