/*
 * Creates the second drop-down picker variant, whose options are entries carrying a value field.
 * It preselects the entry matching what the template's item stores under the form key. Malformed
 * property JSON is logged and leaves the selection parsed from the addition JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.DropDownPickerViewV2
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class NormalPickerFactoryV2(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(parent: LinearLayout?): View {
        val view = DropDownPickerViewV2(parent!!.context)
        val params = properties.uiParam?.addition.let {
            DynamicUiCell.FormViewParams.fromJson(it)
        }
        val definition = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val propertyString = definition?.properties
        if (propertyString != null) {
            try {
                val propertyJson = JSONObject(propertyString)
                val dataList = params.dataList
                val formValue = propertyJson.optString(params.formKey)
                // The position of the first entry whose value equals the stored string is taken,
                // so values ["S", "M", "L"] and a stored "M" give 1; a missing dataList or no
                // match gives -1.
                val selectIndex =
                    if (dataList != null) dataList.indexOf(dataList.firstOrNull { formValue == it.value }) else -1
                // Any match, including index 0, overrides defaultSelection. No match keeps the
                // value parsed from addition.
                if (selectIndex >= 0) {
                    params.apply {
                        defaultSelection = selectIndex
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }
        view.setViewParams(params)
        return view
    }

}
