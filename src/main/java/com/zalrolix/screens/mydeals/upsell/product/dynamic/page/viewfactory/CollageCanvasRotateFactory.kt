/*
 * Creates a wrap-content CollageCanvasRotateView, wires its tap through ClickDispatchListener and
 * refreshes its label and enabled state from the current item. refresh reads rotateView, so it
 * must run only after createView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.CollageCanvasRotateView

class CollageCanvasRotateFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(
    properties
) {
    /**
     * Keeps the base layout params and overrides only the width, so the view takes just its
     * content's width.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun createView(layout: LinearLayout?): View {
        rotateView = CollageCanvasRotateView(fragment.requireActivity(), null).apply {
            // A tap moves the item to the linked layout (ClickDispatchListener's canvas-size branch).
            bindOnClickListener(ClickDispatchListener(this@CollageCanvasRotateFactory, 24))
        }

        refresh()

        return rotateView
    }


    override fun refresh() {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        rotateView.apply {
            // The text goes through notNullOrEmpty, whose block stores it in textContent and shows
            // it. Without text, the earlier content stays.
            viewParam?.text?.notNullOrEmpty {
                textContent = it
                setContent(textContent)
            }
            // Enabled only when an item exists and has photos.
            isEnabled = item?.hasPhotos() ?: false
            // Unlike the other factories, this one shows the view on every refresh.
            isVisible = true
        }
    }

    private lateinit var rotateView: CollageCanvasRotateView
}
