package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.CollageCanvasRotateView

class CollageCanvasRotateFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(
    properties
) {
    /**
     * Wraps the content width instead of using the base width.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun createView(layout: LinearLayout?): View {
        rotateView = CollageCanvasRotateView(fragment.requireActivity(), null).apply {
            setOnRotateClickListener {
                // The rotate flag is set on the result of copy(), not on item itself.
                DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.let { item ->
                    item.copy().apply {
                        frameProperties[Constants.PARAM_KEY_CAN_ROTATE_FRAME] = true
                        // Without photos, the user gets a popup and the page is not refreshed.
                        if (!hasPhotos()) {
                            fragment.showErrorPopup(R.string.TXT_MYDEALS_ROTATE_ERROR_MSG, null)
                            return@let
                        }
                    }
                    val entry = fragment.currentItem()
                    // The top page is refreshed only when the current entry allows frame rotation.
                    if (entry?.canRotateFrame == true) {
                        DynamicPCUManager.getInstance().topMPage()?.pageId?.let { pageId ->
                            fragment.notifyCurrentPageChanged(pageId)
                        }
                    }
                }
            }
        }

        refresh()

        return rotateView
    }


    override fun refresh() {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        rotateView.apply {
            // A null or empty text keeps the previous textContent and label.
            viewParam?.text?.notNullOrEmpty {
                textContent = it
                text = textContent
            }
            // Always visible, but enabled only when the item exists and has photos.
            isEnabled = item?.hasPhotos() ?: false
            isVisible = true
        }
    }

    private lateinit var rotateView: CollageCanvasRotateView
}
