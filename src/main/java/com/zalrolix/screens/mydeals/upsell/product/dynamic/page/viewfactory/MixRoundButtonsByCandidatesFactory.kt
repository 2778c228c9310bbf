/*
 * Builds a row of round buttons from the candidates of the layout's color_round_button PNG slot
 * and keeps it in step with the fragment's template. createView constructs the view first and then
 * fills it through buildParamData. buildParamData hides the view when the item or a matching slot
 * is missing, and otherwise turns each candidate into a button item. The template id recorded
 * after populating is what refresh compares against, so the buttons are rebuilt only when the
 * template changes.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class MixRoundButtonsByCandidatesFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    lateinit var mixedRoundButtonsView: MixedRoundButtonsView
    lateinit var templateId: String
    var errorMessage = ""
    override fun createView(layout: LinearLayout?): View {
        // Must be assigned before buildParamData runs, because that method sets visibility on this
        // lateinit field and would throw if it were unset.
        mixedRoundButtonsView = MixedRoundButtonsView(fragment.upsellActivity!!)
        val view = mixedRoundButtonsView
        view.populate(fragment.upsellActivity!!, buildParamData(fragment))
        templateId = fragment.templateId.orEmpty()
        // Only a parent with the dynamic_control_layout id has its horizontal margins cleared;
        // other parents keep theirs.
        if (layout != null && layout.id == R.id.dynamic_control_layout) {
            (layout.layoutParams as? LinearLayout.LayoutParams)?.apply {
                leftMargin = 0
                rightMargin = 0
            }
        }
        // The color_png value under the add_copy_po cell param is cached as an image; a missing
        // param, missing key or empty value skips caching.
        val viewParam = fragment.currentCell?.params?.get("add_copy_po") as DynamicUiCell.ViewParam?
        val resourceId = viewParam?.addition?.optString("color_png") ?: ""
        if (!TextUtils.isEmpty(resourceId)) {
            MDResourceHelper.cacheImageUrl(resourceId)
        }
        return mixedRoundButtonsView
    }

    override fun refresh() {
        // The same template leaves the view untouched; a different one rebuilds the items and then
        // records the new id.
        if (!TextUtils.equals(fragment.templateId, templateId)) {
            mixedRoundButtonsView.apply {
                populate(context, buildParamData(fragment))
            }
            templateId = fragment.templateId.orEmpty()
        }
    }


    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            // margin_top_android is read in dp and converted to pixels, so 8 becomes dp2px(8f); a
            // missing JSON or key gives 0.
            topMargin = DeviceUtil.dp2px((viewParamJson?.optInt("margin_top_android") ?: 0).toFloat())
        }
    }

    fun buildParamData(fragment: DynamicFragment): MixedRoundButtonsView.ParamData {
        val item =
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        // No item for the template hides the view and returns empty data.
        if (item == null) {
            mixedRoundButtonsView.apply {
                visibility = View.GONE

            }

            return MixedRoundButtonsView.ParamData()
        }
        val layoutModel = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
        // a slot without a candidates list also matches
        val slot = layoutModel
            ?.pngSlots
            ?.firstOrNull {
                it.url == "color_round_button" && it.candidates?.isEmpty() != true
            }

        if (slot == null) {
            mixedRoundButtonsView.apply {
                visibility = View.GONE

            }
            return MixedRoundButtonsView.ParamData()
        }

        // Set back to visible because an earlier build may have hidden this same view.
        mixedRoundButtonsView.apply {
            visibility = View.VISIBLE
        }
        val data = MixedRoundButtonsView.ParamData()
        val candidatesByName = hashMapOf<String, DynamicPngSlot.Candidates>()
        for (candidate in slot.candidates.orEmpty()) {
            data.items.add(
                MixedRoundButtonsView.Item(
                    candidate.type,
                    candidate.textColor,
                    candidate.image,
                    candidate.name,
                    "",
                    -1.0f,
                    "",
                    null
                )
            )
            // Keyed by name, so a later candidate with a repeated name replaces the earlier one
            // here while both still become buttons.
            candidatesByName[candidate.name] = candidate
        }
        data.selectedName = item.getCandidate(slot.slotName)
        data.hasTips = viewParamJson?.optBoolean("show_tips") ?: false
        data.tipsText = viewParamJson?.optString("tips_text") ?: ""
        data.onClickListener =
            DynamicSlotClickListener(this, item, slot, candidatesByName, fragment)
        return data
    }

}
