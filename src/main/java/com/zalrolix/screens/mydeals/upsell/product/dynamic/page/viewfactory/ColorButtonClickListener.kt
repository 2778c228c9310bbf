/*
 * Handles a click on a color circle: it marks the matching circles and price labels as selected,
 * switches the shared overlays and sub-overlay to the clicked color, and tries to keep the same
 * slot by matching PCU template names between the old and next template. The two Ref holders carry
 * state between clicks: each click reads them as the old state and writes the new state back for
 * the next one. If the template changes, captions are rebuilt and the item manager and PCU manager
 * move to the new template id; otherwise existing captions are flagged. Each path that gets past
 * the tag check ends by updating the SKU when a match exists and calling refreshAfterChange.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutWithOverlays
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton
import kotlin.jvm.internal.Ref

/**
 * @param overlaysRef: input from outside, output to outside (current uses and prepares for next onClick event).
 * @param subOverlayRef: input from outside, updated to the selected sub overlay.
 */
internal fun colorButtonClickListener(factory: ColorRoundButtonsByOverlaysFactory,
                             subOverlayRef: Ref.ObjectRef<DynamicLayoutWithOverlays.SubOverlay>,
                             templates: Collection<DynamicTemplate>,
                             overlaysRef: Ref.ObjectRef<DynamicLayoutWithOverlays>,
                             dynamicItem: DynamicItem,
                             fragment: DynamicFragment,
                             productType: String,
                             itemInfos: List<ItemInfo>?) = View.OnClickListener { view ->
    val wdCircleColorButton = view as WDCircleColorButton
    wdCircleColorButton.isSelected = true

    val colorButtonBean = wdCircleColorButton.tag as ColorButtonBean? ?: return@OnClickListener
    val colorIdNext = colorButtonBean.colorId
    val templateIdNext = colorButtonBean.templateId
    val colorRoundButtonsView = factory.colorRoundButtonsView
    // Selection is by colorId equality, so several circles sharing a colorId are all selected;
    // INVISIBLE keeps the price label's space in the layout.
    colorRoundButtonsView.colorRoundButtons.forEach { circle ->
        val cb = circle.tag as ColorButtonBean?
        val selected = colorIdNext == cb?.colorId
        circle.isSelected = selected

        val tvPrice = (circle.parent as ViewGroup?)?.findViewById<TextView>(R.id.tv_price)
        if (tvPrice != null) {
            tvPrice.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    val subOverlayOld = subOverlayRef.element
    val keyOld = subOverlayOld.selectedKey
    // Despite its name this holds the template whose overlays contain the old key; if none does,
    // its templateId reads as null and counts as a different template.
    val templateIdOld = templates.firstOrNull { it.overlays.containsKey(keyOld) }
    val templateNext = DynamicPCUManager.getInstance().getTemplate(templateIdNext)
    // a different template brings its own overlays, the same template keeps the current ones
    var overlaysNext = ColorRoundButtonsByOverlaysFactory.findOverlays(templateIdNext, colorButtonBean.layoutId)
        ?.takeIf { templateIdNext != templateIdOld?.templateId }

    // Falls back to the current overlays when findOverlays returns null or the template is
    // unchanged.
    overlaysNext = overlaysNext ?: overlaysRef.element

    overlaysRef.element = overlaysNext

    // If no sub-overlay has the clicked color as its key, the previously selected sub-overlay
    // stays in place.
    val subOverlay = overlaysRef.element.subOverlays.firstOrNull { it.key == colorIdNext }
    if (subOverlay != null) {
        overlaysRef.element.selectedSubOverlay = subOverlay
    }

    val items = overlaysRef.element.selectedSubOverlay.items
    // pick the key whose PCU data in the next template has the same template name as the old key's
    val keyNext2 = items.firstOrNull {
        val matchText = DynamicPCUManager.getInstance().getPcuData(templateIdOld?.templateId, keyOld).templateName
        DynamicPCUManager.getInstance().getPcuData(templateNext.templateId, it).templateName == matchText
    }
    // With no name match the sub-overlay keeps whatever selectedKey it already had.
    if (keyNext2 != null) {
        overlaysRef.element.selectedSubOverlay.selectedKey = keyNext2
    }

    // Written back so the next click reads this sub-overlay and its key as the old state.
    subOverlayRef.element = overlaysRef.element.selectedSubOverlay

    dynamicItem.color = colorIdNext
    val captions = dynamicItem.captions
    dynamicItem.cachedKey = colorIdNext

    //
    // update DynamicLayout captions if templateId changes
    //
    val isTheSame = templateIdNext == templateIdOld?.templateId
    // For example, an old key found in template "A" and a bean with templateId "B" makes the
    // fragment, item and managers all switch to "B".
    if (!isTheSame) {
        fragment.templateId = templateIdNext
        dynamicItem.templateName = templateIdNext
        dynamicItem.layoutId = productType

        dynamicItem.layout?.let {
            try {
                // Each text slot adds a caption built against the new template, with content taken
                // from the captions list read before any caption was added.
                it.textSlots?.takeIf { slots ->
                    slots.size > 0
                }?.forEach { slot ->
                    val caption = DynamicCaption(slot, DynamicPCUManager.getInstance().getTemplate(dynamicItem.templateName))
                    DesignerUtil.updateCaptionContent(caption, captions)
                    dynamicItem.addCaption(caption)
                }
            } catch (e: Exception) {
                // failures while rebuilding captions are ignored
            }
        }

        DynamicItemManager.getInstance().putItem(dynamicItem, templateIdNext)
        DynamicPCUManager.getInstance().currentTemplateId = templateIdNext
    } else {
        // On the same template no captions are built; each existing one gets is_slot_change set to
        // false.
        captions?.forEach {
            it.json.put("is_slot_change", false)
        }
    }

    //
    // update SKU along with color id
    //
    itemInfos?.firstOrNull { it.colorId == colorIdNext }?.sku?.let {
        // The SKU changes only when an item info has this color and a non-null sku; otherwise the
        // fragment keeps its previous SKU.
        fragment.sku = it
    }
    fragment.refreshAfterChange()
}
