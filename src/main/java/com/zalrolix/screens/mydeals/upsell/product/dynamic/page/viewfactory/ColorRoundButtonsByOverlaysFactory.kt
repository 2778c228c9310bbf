/*
 * Builds the row of round color buttons for a template whose layout is a
 * DynamicLayoutWithOverlays, and matches the fragment's active SKUs to the layout's sub-overlays.
 * createView assigns the view and then calls buildParamData. buildParamData settles which
 * sub-overlay is selected using the SKUs and the item's stored color, builds the buttons, pushes
 * the matching SKU to the fragment, and binds the result to the view itself. refresh only reruns
 * that method. The companion helpers look up overlay layouts and sub-overlays by template and
 * layout id, which lets a color be found in a sibling template.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutWithOverlays
import kotlin.jvm.internal.Ref

@StabilityInferred(parameters = 0)
class ColorRoundButtonsByOverlaysFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    /**
     * Read by buildParamData and refresh, so calling either before createView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colorRoundButtonsView: ColorRoundButtonsView

    override fun createView(layout: LinearLayout?): View {
        val fragment = fragment
        val activity = fragment.upsellActivity!!
        // Must be assigned before buildParamData runs, because that method ends by binding to this
        // field.
        colorRoundButtonsView = ColorRoundButtonsView(activity)
        colorRoundButtonsView.renderButtons(activity, buildParamData(fragment))
        return colorRoundButtonsView
    }

    /**
     * The return value is not needed here, since buildParamData binds to the view on its own.
     */
    override fun refresh() {
        buildParamData(fragment)
    }

    fun buildParamData(fragment: DynamicFragment): ColorRoundButtonsView.ParamData {
        val paramData = ColorRoundButtonsView.ParamData()
        val templateId = fragment.templateId
        // A missing template, item or overlay layout returns an empty ParamData that has not been
        // bound to the view and has no click listener.
        val dynamicCell = DynamicPCUManager.getInstance().getTemplate(templateId)
            ?: return paramData
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
            ?: return paramData
        val layoutSkus = fragment.skuInfo?.activeSizes ?: emptyList()
        val layoutId = item.layoutId
        val dynamicLayoutWithOverlay =
            findOverlays(templateId, layoutId)
                ?: return paramData
        val selectedKey = dynamicLayoutWithOverlay.selectedSubOverlay.key
        // If no active SKU has the selected color, the first sub-overlay key, in subOverlays
        // order, that some SKU color matches becomes the selection. For example, with sub-overlays
        // red, blue, green and SKU colors green, blue, the result is blue. defaultSubLayout
        // follows only if it was the old selection. With no match at all, the selection stays as
        // it was.
        if (layoutSkus.none { it.color == selectedKey }) {
            val overlayMap = layoutSkus.mapNotNull { it.color }.toSet()
            val newSub = dynamicLayoutWithOverlay.subOverlays.map { it.key }
                .intersect(overlayMap)
                .firstOrNull()
            dynamicLayoutWithOverlay.subOverlays.firstOrNull { it.key == newSub }?.let {
                dynamicLayoutWithOverlay.selectedSubOverlay = it
                if (dynamicLayoutWithOverlay.defaultSubLayout.key == selectedKey) {
                    dynamicLayoutWithOverlay.defaultSubLayout = it
                }
            }
        }
        val layoutOverride = dynamicCell.layoutOverride
        // Collects every template that shares this template's layoutOverride; these are searched
        // for the one that owns a given color's sub-overlay.
        val layouts =
            DynamicPCUManager.getInstance().templates!!.filterValues { it.layoutOverride == layoutOverride }
                .values
        var selectedSubOverlay = dynamicLayoutWithOverlay.selectedSubOverlay
        //第一次初始化，item.color没有值的情况下
        if (!item.color.isNullOrEmpty()) {
            val targetTemplate = layouts.firstOrNull { template ->
                findSubOverlay(template.templateId, layoutId, item.color) != null
            }

            if (targetTemplate != null) {
                // The !! holds because the identical lookup just returned non-null for this
                // template.
                val subOverlay = findSubOverlay(targetTemplate.templateId, layoutId, item.color)!!
                selectedSubOverlay = subOverlay
                dynamicLayoutWithOverlay.selectedSubOverlay = subOverlay
            }

        } else {
            //如果是色样板 第一次进入的情况下
            item.color = dynamicLayoutWithOverlay.defaultSubLayout.key
        }

        val viewParams = viewParamJson
        // When there is no viewParamJson, tips are off and the text is empty.
        paramData.showTips = viewParams?.optBoolean("show_tips") ?: false
        paramData.tipsText = viewParams?.optString("tips_text") ?: ""

        // Build color buttons - use layoutSkus to preserve original SKU order
        val colorButtons = arrayListOf<ColorButtonBean>()
        // Values are shown only when at least one SKU carries a valid one
        val hasValidValue = layoutSkus.any { !invalid(it.value) }
        // With use_size_list_colors, each SKU's button points at whichever sibling template owns
        // its color, and SKUs with no owning template are dropped. Otherwise only this layout's
        // own sub-overlays are used, with the current templateId. Either way, buttons follow
        // layoutSkus order, and SKUs repeating a color give repeated buttons.
        if (JSONUtil.optBoolean(viewParam?.addition, "use_size_list_colors", false)) {
            layoutSkus.forEach { sku ->
                val key = sku.color ?: ""
                val value = if (hasValidValue) sku.value.toString() else ""
                val targetTemplateId = layouts.firstOrNull { template ->
                    findSubOverlay(template.templateId, layoutId, key) != null
                }?.templateId

                if (targetTemplateId != null) {
                    findSubOverlay(targetTemplateId, layoutId, key)?.let {
                        colorButtons.add(ColorButtonBean(it.title, key, value, targetTemplateId, layoutId, it.extras))
                    }
                }
            }
        } else {
            layoutSkus.forEach { sku ->
                val value = if (hasValidValue) sku.value.toString() else ""
                val tmpSubOverlay =
                    dynamicLayoutWithOverlay.subOverlays.firstOrNull { it.key == sku.color }
                tmpSubOverlay?.let {
                    colorButtons.add(ColorButtonBean(it.title, sku.color, value, templateId, layoutId, it.extras))
                }
            }
        }
        paramData.colorButtons = colorButtons
        paramData.selectedColor = selectedSubOverlay.key

        // backgroundId takes the selected sub-overlay's title only when the layout lists no
        // backgrounds.
        val backgroundIds = dynamicLayoutWithOverlay.backgrounds
        if (backgroundIds.isNullOrEmpty()) {
            item.backgroundId = dynamicLayoutWithOverlay.selectedSubOverlay.title
        }

        // The first SKU whose color equals the selected key; if none matches, the fragment's SKU
        // is left unchanged.
        val sku =
            layoutSkus.firstOrNull { it.color == selectedSubOverlay.key }?.sku
        sku?.let { fragment.setSku(it) }
        // The selection and the overlay layout are handed over inside Ref.ObjectRef holders,
        // together with the sibling templates, item, fragment, layoutId and SKUs.
        paramData.onClickListener = colorButtonClickListener(
            this,
            Ref.ObjectRef<DynamicLayoutWithOverlays.SubOverlay>().also { it.element = selectedSubOverlay },
            layouts,
            Ref.ObjectRef<DynamicLayoutWithOverlays>().also { it.element = dynamicLayoutWithOverlay },
            item,
            fragment,
            layoutId,
            layoutSkus
        )
        colorRoundButtonsView.bindData(paramData)
        return paramData
    }

    companion object {
        @JvmStatic
        internal fun findOverlays(templateId: String?, layoutId: String?): DynamicLayoutWithOverlays? {
            // Null when either id is null or the stored layout is not an overlay layout.
            if (templateId == null || layoutId == null) return null
            return DynamicPCUManager.getInstance().getLayout(templateId, layoutId) as? DynamicLayoutWithOverlays
        }

        @JvmStatic
        internal fun findSubOverlay(templateId: String?, layoutId: String?, key: String?) = findOverlays(templateId, layoutId)?.let { dynamicLayout ->
            dynamicLayout.subOverlays?.firstOrNull { it.key == key }
        }
    }
}
