/*
 * Creates a drop-down picker whose options come from the cell's addition JSON. Its initial
 * selection comes from the value the template's item stores under the form key. A parse failure is
 * logged and leaves the selection parsed from addition.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.DropDownPickerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class NormalPickerFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(parent: LinearLayout?): View {
        val view = DropDownPickerView(parent!!.context)
        val params = properties.uiParam?.addition.let {
            DynamicUiCell.FormViewParams.fromJson(it)
        }
        val definition = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val propertyString = definition?.properties
        if (propertyString != null) {
            try {
                val propertyJson = JSONObject(propertyString)
                var formValue = propertyJson.optString(params.formKey)
                // The stored string is looked up among valueMap's values and replaced by its key,
                // so {"Large": "L"} turns a stored "L" into "Large"; with no match the stored
                // string is kept.
                params.valueMap?.let {
                    formValue = it.filter { (_, value) ->
                        formValue == value
                    }.keys.firstOrNull() ?: formValue
                }
                val index = params.dataItems.indexOf(formValue)
                // A value missing from dataItems selects unavailablePosition, clamped so that -1
                // becomes 0.
                params.defaultSelection =
                    if (index < 0) params.unavailablePosition.coerceAtLeast(0) else index
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }
        view.setViewParams(params)
        return view
    }

}
