/*
 * Builds the date picker form view: its params are parsed from the addition JSON of this factory's
 * UI param. It then restores any saved value from the template item's stored properties, looked up
 * by the form key, before handing the params to the view.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.DatePickerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import org.json.JSONObject

class DatePickerFactory : IDynamicControlLayoutViewFactory {

    constructor(properties: IDynamicControlLayoutViewFactory.Properties) : super(properties)

    override fun createView(containerView: LinearLayout?): View {
        // A null container throws here, because the view needs the container's context.
        val datePickerView = DatePickerView(containerView!!.context)

        val params = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)

        // This local shadows the factory's properties. From here down the name means the saved
        // item properties for the fragment's template, not the factory input.
        val properties =
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties

        // 从已保存的 item 属性中恢复该表单项的值
        if (properties != null) {
            try {
                val jsonObject = JSONObject(properties)
                // optJSONObject gives null when the key is absent or not a JSON object, so the
                // picker value is then cleared to null rather than kept.
                val jsonArray = jsonObject.optJSONObject(params.formKey)
                params.value = jsonArray
            } catch (e: Exception) {
                // A malformed saved string is only logged, and the params go to the view without a
                // restored value.
                LoggerUtil.logException("Exception:", e)
            }
        }
        datePickerView.setViewParams(params)

        return datePickerView
    }

}
