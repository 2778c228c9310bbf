/*
 * Creates a CheckBoxView whose form parameters come from the ui parameter's addition and whose
 * value is read from the current item's JSON properties under the form key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.CheckBoxView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class CheckBoxFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        // Requires a non-null layout, since its context builds the view.
        return CheckBoxView(layout!!.context).apply {
            var params = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
            val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            // A malformed properties string is logged, and params keep the value they parsed from
            // the addition. A missing key gives optString's empty string.
            try {
                item?.properties?.let {
                    params.value = JSONObject(it).optString(params.formKey)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            setViewParams(params)
        }
    }
}
