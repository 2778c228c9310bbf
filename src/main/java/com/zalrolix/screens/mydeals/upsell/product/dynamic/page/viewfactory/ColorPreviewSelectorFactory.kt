/*
 * Creates the color preview selector view for a form control. The view gets parameters parsed from
 * the control's addition JSON, plus any value already saved for this template. The saved
 * properties string is parsed as JSON, and the object under the form key becomes the initial
 * value. If parsing fails, the error is logged and the view is still built without that value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorPreviewSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class ColorPreviewSelectorFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    override fun createView(layout: LinearLayout?): View {
        // layout must be non-null, because its context is used to create the view.
        val context = layout!!.context
        return ColorPreviewSelectorView(context).apply {
            val viewParams = DynamicUiCell.FormViewParams.fromJson(properties.uiParam?.addition)
            val itemProperties = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.properties
            try {
                itemProperties?.let {
                    val curObj = JSONObject(it)
                    viewParams.value = curObj.optJSONObject(viewParams.formKey)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            currFragment = fragment
            setViewParams(viewParams)
        }
    }

}
