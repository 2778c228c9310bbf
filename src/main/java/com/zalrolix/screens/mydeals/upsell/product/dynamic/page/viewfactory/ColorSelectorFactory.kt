/*
 * Creates a ColorSelectorView configured from the ui param's addition JSON. When the item has
 * stored properties JSON, the value under the form key is filled in first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import org.json.JSONObject

@StabilityInferred(parameters = 0)
class ColorSelectorFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val view =
            ColorSelectorView(
                layout!!.context,
            )
        val formViewParams =
            DynamicUiCell.FormViewParams.fromJson(
                properties.uiParam?.addition,
            )
        // The item is found or created by the fragment's templateId; with null properties, the
        // value from fromJson stands.
        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val json = dynamicItem?.properties
        if (json != null) {
            // A parse failure is logged and leaves the value unchanged. optString yields an empty
            // string for a missing key, so a stored object lacking formKey replaces the value with
            // empty.
            try {
                val jsonObject = JSONObject(json)
                formViewParams.value=jsonObject.optString(formViewParams.formKey)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        view.setViewParams(formViewParams)
        return view
    }
}
