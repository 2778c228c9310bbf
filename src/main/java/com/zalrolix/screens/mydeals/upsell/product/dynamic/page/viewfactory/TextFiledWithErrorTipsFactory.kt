/*
 * Builds a text field that shows error tips for a dynamic form. Its settings come from the cell's
 * addition JSON. The value is prefilled from the current template item's properties JSON under the
 * field's form key, and the view gets 8 dp vertical margins.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.TextWithErrorTipsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class TextFiledWithErrorTipsFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val context = layout!!.context
        val textView = TextWithErrorTipsView(context, null)
        val param = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
        DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties?.let {
            try {
                // A malformed properties string throws. The exception is only logged, and the
                // value stays as fromJson set it.
                param.value = JSONObject(it).optString(param.formKey)
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }
        textView.setViewParams(param)
        textView.layoutParams = createLayoutParams()
        return textView
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()
        // This replaces the base class's top and bottom margins rather than adding to them.
        layoutParams.topMargin = DeviceUtil.dp2px(8f)
        layoutParams.bottomMargin = DeviceUtil.dp2px(8f)
        return layoutParams
    }
}
