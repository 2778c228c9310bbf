/*
 * Handles taps on a color/size selector. Mode 0 opens a cancelable size guide dialog and logs that
 * it was shown. Any other mode takes the tapped view's tag as the chosen option name, marks only
 * that button selected, logs a color or size event, stores the name and notifies the selector's
 * change listener. After that it refreshes the price text and scrolls the fragment to the overlay
 * slot of the item that matches the form value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import org.json.JSONObject

/**
 * mode 0: size guide, otherwise: option button selection
 */
class ColorSizeClickListener(val selectorView: ColorSizeSelectorView, val mode: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(mode) {
            0 -> {
                val sizedGuideOverlay = SizeGuideOverlayDialog(selectorView, selectorView.params.fragment.upsellActivity as MDUpsellTemplateActivity)
                sizedGuideOverlay.setCancelable(true)
                sizedGuideOverlay.show()
                AmplitudeEventHelper.sendAmplitudeEvent("Tee.sizeguide.displayed")
            }
            else -> {

                var clickedItemName: String? = null
                v?.let {
                    clickedItemName = it.tag?.toString()
                    // A null view or a view with no tag changes no selection, but the price
                    // refresh and the scroll below still run.
                    if (clickedItemName != null) {
                        it.isSelected = true
                        // Clears every other round button so that only the tapped one stays
                        // selected within colorRoundButtons.
                        selectorView.binding.colorSizeSelector.colorRoundButtons.filter {
                            it != v
                        }.forEach {
                            it.isSelected = false
                        }
                        // The event name and JSON key depend on whether this selector offers
                        // colors; otherwise the tag is logged as a size.
                        if (selectorView.hasColorOption()) {
                            AmplitudeEventHelper.sendAmplitudeEvent("SolidTee.Color.Clicked", JSONObject().apply {
                                put("color", clickedItemName)
                            })
                        } else {
                            AmplitudeEventHelper.sendAmplitudeEvent("Tee.size.clicked", JSONObject().apply {
                                put("size", clickedItemName)
                            })
                        }
                        selectorView.colorPickerParams.selectedName = it.tag.toString()
                        selectorView.contentChangeListener?.invoke(selectorView.getFormValue(), selectorView)
                    }
                }
                selectorView.updatePriceText()

                // 滚动到对应的视图
                val slot = selectorView.colorPickerParams.items.find {
                    // Items are matched against getFormValue() rather than the tag. If nothing
                    // matches, or the match has no overlay, the scroll is skipped.
                    it.name == selectorView.getFormValue()
                }?.overlay
                if (slot != null) {
                    selectorView.params.fragment?.scrollToSlot(slot)
                }
            }
        }
    }
}
