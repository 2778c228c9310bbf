/*
 * Shows round color buttons built from the candidates of the current layout's "color_round_button"
 * slot, and rebuilds them on refresh. buildParamData both produces the button data and sets the
 * view's visibility, so it relies on createView having assigned colorRoundButtonsView. Calling
 * refresh before createView throws for the uninitialized lateinit property.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.MenuTabClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView.ParamData
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot

class ColorRoundButtonsByCandidatesFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    lateinit var colorRoundButtonsView: ColorRoundButtonsView

    override fun createView(layout: LinearLayout?): View {
        colorRoundButtonsView = ColorRoundButtonsView(fragment.upsellActivity!!)
        colorRoundButtonsView.renderButtons(
            fragment.upsellActivity!!,
            buildParamData(fragment)
        )
        return colorRoundButtonsView
    }

    override fun refresh() {
        colorRoundButtonsView.bindData(buildParamData(fragment))
    }

    private fun buildParamData(fragment: DynamicFragment): ParamData {
        // Requires an item for this template; the !! throws if there is none.
        val templateItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)!!
        val layoutData = DynamicPCUManager.getInstance().getLayout(
            templateItem.templateName,
            templateItem.layoutId
        )
        // Only the first slot that has this url and at least one candidate is used.
        val targetSlot = layoutData?.pngSlots?.firstOrNull { it.url == "color_round_button" && (it.candidates?.isNotEmpty() == true) }

        // Without such a slot the view is hidden and gets empty data; a later refresh can make it
        // visible again.
        if (targetSlot == null) {
            colorRoundButtonsView.visibility = View.GONE
            return ParamData()
        }

        colorRoundButtonsView.visibility = View.VISIBLE
        val paramData = ParamData()
        val colorMap = HashMap<String, String>()
        val colorCandidatesMap = HashMap<String, DynamicPngSlot.Candidates>()
        // Both maps are keyed by candidate name, so if two candidates share a name the later one
        // wins.
        targetSlot.candidates.map {
            colorMap[it.name] = it.textColor
            colorCandidatesMap[it.name] = it
        }
        // Creates one button per candidate in slot order, passing the candidate's text color as
        // both constructor arguments.
        paramData.colorButtons = ArrayList(targetSlot.candidates.map { publishSet ->
            val tag: String = publishSet.textColor
            ColorButtonBean(tag, tag)
        })

        // Maps the candidate now set on the slot to its text_color. This is empty when no candidate
        // color matches.
        paramData.defaultColor = colorMap[templateItem.getCandidate(targetSlot.slotName)].orEmpty()
        // Tips default to hidden, with empty text, when the control has no view params.
        paramData.showTips = viewParamJson?.optBoolean("show_tips") ?: false
        paramData.tipsText = viewParamJson?.optString("tips_text").orEmpty()
        // Click handler applies the chosen candidate to the slot
        paramData.onClickListener = MenuTabClickListener(this, colorMap, templateItem, targetSlot, fragment, colorCandidatesMap, 2)
        return paramData
    }
}
