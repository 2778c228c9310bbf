/*
 * Builds an IconScrollOptions widget from the cell's addition JSON. The widget is preselected with
 * the value stored for its form key in the current template item's properties, and it gets 8dp top
 * and bottom margins on top of the base layout params.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.IconScrollOptions
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

internal class IConAndSubtitleOptionsFactory(property: IDynamicControlLayoutViewFactory.Properties): IDynamicControlLayoutViewFactory(property) {
    public override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()
        layoutParams.topMargin = DeviceUtil.dp2px(8f)
        layoutParams.bottomMargin = DeviceUtil.dp2px(8f)
        return layoutParams
    }

    override fun createView(container: LinearLayout?): View {
        // A null container throws here, since the widget needs its context.
        val options = IconScrollOptions(container!!.context, null)
        val formViewParams = DynamicUiCell.FormViewParams.fromJson(viewParam?.addition)
        val value = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties

        if (value != null) {
            try {
                // The stored properties are parsed as a JSON object; optString gives an empty
                // string for a missing key. Malformed JSON is only logged, and the widget keeps
                // whatever value fromJson set.
                val json = JSONObject(value)
                formViewParams.value = json.optString(formViewParams.formKey)
            } catch (e: Exception) {
                LoggerUtil.logException("Exception:", e)
            }
        }

        options.setViewParams(formViewParams)
        options.layoutParams = createLayoutParams()

        return options
    }
}
