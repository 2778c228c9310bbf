package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter.DesignerPreview

class TopPreviewFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    /**
     * Re-read from the fragment on each refresh and reset, so it tracks the fragment's current
     * template.
     */
    lateinit var templateId: String
    lateinit var topPreview: DesignerPreview

    /**
     * Creates the preview and sends item clicks through DispatchFunction. It then restores the
     * layout's original overlay, schedules the padding update and binds data through refresh.
     */
    override fun createView(layout: LinearLayout?): View {
        templateId = fragment.templateId.orEmpty()
        topPreview = DesignerPreview(
            fragment.requireActivity(),
            properties.uiParam
        ).apply {
            onItemClick = { position ->
                DispatchFunction(this@TopPreviewFactory, 7).invoke(position)
            }
        }

        val layoutModel = DesignerUtil.getLayoutByTemplateId(templateId)
        if (layoutModel != null) {
            // Resets only when an original overlay exists and differs, so a layout with no
            // original overlay keeps its current one.
            if (!layoutModel.originalOverlay.isNullOrEmpty() && layoutModel.overlay != layoutModel.originalOverlay) {
                layoutModel.overlay = layoutModel.originalOverlay
            }
        }
        // Posted to the root view's message queue, so the padding update runs after this call has
        // returned and the preview has been handed back.
        fragment.rootView?.post { fragment.updateRecyclerViewPaddingTop() }
        // Must come after topPreview is assigned above, since refresh writes to that lateinit
        // field.
        refresh()
        return topPreview
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Negative 12 dp margins on both sides let the preview reach 12 dp past each edge of
            // its parent.
            marginStart = -DeviceUtil.dp2px(12f)
            marginEnd = -DeviceUtil.dp2px(12f)
        }
    }

    override fun refresh() {
        templateId = fragment.templateId.orEmpty()
        val data = DesignerUtil.getAltOverlays(templateId)
        if (data.isNullOrEmpty()) {
            topPreview.visibility = View.GONE
        } else {
            topPreview.visibility = View.VISIBLE
            // If no preview data is found, the strip is shown but keeps whatever it last bound.
            DesignerUtil.getTopPreviewData(templateId)?.let {
                topPreview.bindPreviews(it)
            }

        }
    }

    override fun reset() {
        templateId = fragment.templateId.orEmpty()
        // Same steps as refresh: hide when there are no alternate overlays, otherwise show and
        // bind the top preview data.
        val data = DesignerUtil.getAltOverlays(templateId)
        if (data.isNullOrEmpty()) {
            topPreview.visibility = View.GONE
        } else {
            topPreview.visibility = View.VISIBLE
            DesignerUtil.getTopPreviewData(templateId)?.let {
                topPreview.bindPreviews(it)
            }
        }
    }

}
