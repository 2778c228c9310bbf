/*
 * Picks the UI cell for designer screens and labels the shape of a dynamic item's overlay. The
 * factory map's keys are looked up in the shared DynamicPCUManager cell map, with "designer" as
 * the fallback key. resolveOrientation walks from the item to its template, layout and overlay
 * through the same manager and returns an orientation label with the overlay alias.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.formpcu.DynamicFormPreviewFragment
import com.zalrolix.screens.mydeals.upsell.product.formpcu.DynamicPCUViewFormFragment
import com.zalrolix.screens.mydeals.upsell.product.formpcu.TShirtPCUViewFormFragment
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

object DynamicDesignerUtil {
    /**
     * Built with mapOf, so iteration follows this declaration order, which decides which cell
     * findDesignerCell prefers.
     */
    val designerFactories: Map<String, () -> DynamicFragment> = mapOf(
        "scrollable_designer" to { DynamicScrollableFragment() },
        "form_preview_designer" to { DynamicFormPreviewFragment() },
        "pcu_form_designer" to { DynamicPCUViewFormFragment() },
        "tshirt_form_designer" to { TShirtPCUViewFormFragment() }
    )

    fun findDesignerCell(): DynamicUiCell? {
        val fromFactories = mutableListOf<DynamicUiCell>()
        designerFactories.forEach {
            val cell = DynamicPCUManager.getInstance().uiCellMap[it.key]
            if (null != cell) {
                fromFactories.add(cell)
            }
        }
        // Returns the cell for the earliest factory key present. For example, if both
        // pcu_form_designer and tshirt_form_designer have cells, the pcu one wins. Returns null
        // only when neither any factory key nor "designer" matches.
        return fromFactories.firstOrNull() ?: DynamicPCUManager.getInstance().uiCellMap["designer"]
    }

    /**
     * Returns (orientation, alias); any missing item, template name, template, layout or overlay
     * yields two empty strings.
     */
    fun resolveOrientation(dynamicItem: DynamicItem?): Pair<String, String> {
        if (null == dynamicItem) {
            return Pair("", "")
        }
        val tn = dynamicItem.templateName ?: return Pair("", "")
        val template = DynamicPCUManager.getInstance().getTemplate(tn) ?: return Pair("", "")
        val layout =
            DynamicPCUManager.getInstance().getLayout(tn, dynamicItem.layoutId) ?: return Pair("", "")
        val overlay = template.findOverlay(layout.overlay) ?: return Pair("", "")
        val width = overlay.right - overlay.left
        val height = overlay.bottom - overlay.top
        val alias = overlay.alias ?: ""
        return when {
            // Square is tested first, so it overrides the width/height comparison; equal sides not
            // reported square fall to vertical.
            PhotoEditHelperBase.isSquareSize(width, height) -> Pair("square", alias)
            width > height -> Pair("horizontal", alias)
            else -> Pair("vertical", alias)
        }
    }
}
