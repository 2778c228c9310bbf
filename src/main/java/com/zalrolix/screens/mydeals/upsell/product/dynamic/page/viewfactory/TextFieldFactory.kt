/*
 * Builds a text field from the form parameters in the uiParam addition and prefills it with the
 * value saved under its formKey in the template item's stored properties JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.TextFieldView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class TextFieldFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        // Needs a non-null parent layout, whose context is used for the view.
        val textFieldView = TextFieldView(layout!!.context)
        val elem = properties.uiParam
        val params = DynamicUiCell.FormViewParams.fromJson(elem?.addition)

        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        // This local shadows the factory's properties; from here on, properties means the item's
        // stored JSON string.
        val properties = item?.properties
        if (properties != null) {
            // Malformed JSON is logged and the field keeps the default value from params; a valid
            // JSON without the key sets the value to an empty string, as optString does.
            try {
                val json = JSONObject(properties)
                params.value = json.optString(params.formKey)
            } catch (e: java.lang.Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }

        textFieldView.setViewParams(params)
        return textFieldView
    }
}
