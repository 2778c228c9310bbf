/*
 * Builds color buttons for a template whose layouts each carry a color, one button per entry of
 * dynamicCell.layouts in order. A color-to-layoutId map goes to DynamicSlotClickListener.
 * createView assigns the view before building, and refresh rebuilds and binds.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView

@StabilityInferred(parameters = 0)
class ColorRoundButtonsFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    lateinit var colorRoundButtonsView: ColorRoundButtonsView

    override fun createView(layout: LinearLayout?): View {
        val fragment = fragment
        val activity = fragment.upsellActivity!!
        colorRoundButtonsView = ColorRoundButtonsView(activity)
        colorRoundButtonsView.renderButtons(activity, buildParamData(fragment))
        return colorRoundButtonsView
    }

    override fun refresh() {
        // Here buildParamData does not touch the view, so refresh binds its result explicitly.
        colorRoundButtonsView.bindData(buildParamData(fragment))
    }

    fun buildParamData(fragment: DynamicFragment): ColorRoundButtonsView.ParamData {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val dynamicCell = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        // The item's current layout, looked up by templateName and layoutId, supplies the default
        // color and backgrounds.
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
        val paramData = ColorRoundButtonsView.ParamData()
        // Keyed by color, so when two layouts share a color the later layoutId overwrites the
        // earlier one while both buttons remain.
        val map: HashMap<String?, String?> = HashMap()
        val colorButtons = ArrayList<ColorButtonBean>()
        for (it in dynamicCell.layouts) {
            colorButtons.add(ColorButtonBean(it.color, it.color))
            map[it.color] = it.layoutId
        }
        paramData.colorButtons = colorButtons
        paramData.defaultColor = layout.color

        val backgroundIds = layout.backgrounds
        // With no backgrounds listed, backgroundId falls back to the layout's color.
        if(backgroundIds.isNullOrEmpty()){
            item.backgroundId = layout.color
        }
        paramData.onClickListener = DynamicSlotClickListener(this, item, map, layout, fragment)
        return paramData
    }

}
