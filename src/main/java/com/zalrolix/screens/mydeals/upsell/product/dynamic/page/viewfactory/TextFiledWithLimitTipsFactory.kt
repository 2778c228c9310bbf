/*
 * Works like the error-tips factory but builds a view with limit tips. Settings come from the
 * cell's addition JSON, and the value is prefilled from the current template item's properties
 * JSON under the form key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.TextWithTipsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class TextFiledWithLimitTipsFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val context = layout!!.context
        val textView = TextWithTipsView(context, null)
        val param = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
        DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties?.let {
            try {
                // If the properties string cannot be parsed, the error is logged and the value
                // keeps what fromJson gave it.
                param.value = JSONObject(it).optString(param.formKey)
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }
        // Unlike the error-tips factory, this one attaches no layout params to the view.
        textView.setViewParams(param)
        return textView
    }
}
