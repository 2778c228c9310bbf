/*
 * Handles taps on the round buttons of a dynamic product page and writes the choice back into the
 * page's DynamicItem. The constructor used sets kind. A ColorRoundButtonsFactory gives kind 0,
 * which switches the item's layout and background by color and then refreshes the fragment. A
 * MixRoundButtonsByCandidatesFactory gives kind 1, which records a PNG slot candidate and then
 * either tints that slot and opens a color picker, or swaps the slot image and recolors captions
 * from the template theme. In both kinds the tapped button becomes the only selected button in its
 * factory's list.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.gallerylib.local.adapter.ActionClickListener
import com.zalrolix.calendar.helper.ColorPickerDispatcher
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTheme
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton
import com.zalrolix.views.colorwheel.BottomSheetColorPicker
import com.zalrolix.views.pcuview.PCUTextView
import org.json.JSONException

class DynamicSlotClickListener : View.OnClickListener {
    /**
     * Branch selector for onClick: 0 for the color-button constructor and 1 for the
     * mixed-candidate constructor; onClick treats every nonzero value as kind 1.
     */
    val kind: Int

    val factory: IDynamicControlLayoutViewFactory
    val item: DynamicItem
    /**
     * Holds a DynamicLayout, possibly null, for kind 0 and a DynamicPngSlot for kind 1; onClick
     * casts it back according to kind.
     */
    val slot: Any?
    val candidateMap: HashMap<*, *>
    val fragment: DynamicFragment

    constructor(
        factory: ColorRoundButtonsFactory,
        item: DynamicItem,
        candidateMap: HashMap<*, *>,
        slot: DynamicLayout?,
        fragment: DynamicFragment
    ) {
        this.kind = 0
        this.factory = factory
        this.item = item
        this.candidateMap = candidateMap
        this.slot = slot
        this.fragment = fragment
    }

    // MixRoundButtonsByCandidatesFactory
    constructor(
        factory: MixRoundButtonsByCandidatesFactory,
        item: DynamicItem,
        slot: DynamicPngSlot,
        candidateMap: HashMap<*, *>,
        fragment: DynamicFragment
    ) {
        this.kind = 1
        this.factory = factory
        this.item = item
        this.slot = slot
        this.candidateMap = candidateMap
        this.fragment = fragment
    }

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val factory: ColorRoundButtonsFactory = this.factory as ColorRoundButtonsFactory
                // Kind 0 expects the view to be a WDCircleColorButton whose tag is a
                // ColorButtonBean; a null tag leaves colorHex null.
                val button = view as WDCircleColorButton
                val bean: ColorButtonBean? = button.tag as ColorButtonBean?
                val colorHex = bean?.colorValue
                button.isSelected = true
                // Deselects every other button and hides the second child of that button's parent,
                // so only the tapped button stays selected; the tapped button's parent is not
                // touched.
                for (button in factory.colorRoundButtonsView.colorRoundButtons) {
                    if (view !== button) {
                        button.isSelected = false
                        if (button.parent != null
                            && (button.parent as ViewGroup).getChildAt(1) != null
                        ) {
                            (button.parent as ViewGroup)
                                .getChildAt(1).visibility = View.INVISIBLE
                        }
                    }
                }
                // An unknown or null colorHex stores null in layoutId, because the map lookup
                // returns null.
                this.item.layoutId = this.candidateMap[colorHex] as String?
                val layout = slot as DynamicLayout?
                if (layout?.backgrounds == null || layout!!.backgrounds.isEmpty()) {
                    // The color becomes the background only when the slot has no background list.
                    // For example, a null slot or one with an empty backgrounds list sets
                    // backgroundId to colorHex, while a slot with backgrounds keeps the current
                    // backgroundId.
                    item.backgroundId = colorHex
                }
                // Runs after both item fields are set, so the refresh sees the new layout and
                // background together.
                fragment.refreshAfterChange()
            }
            else -> {
                val factory: MixRoundButtonsByCandidatesFactory = this.factory as MixRoundButtonsByCandidatesFactory
                val slot: DynamicPngSlot = this.slot as DynamicPngSlot
                // Same exclusive-selection pass as kind 0, run over the mixed factory's buttons.
                view.isSelected = true
                for (button in factory.mixedRoundButtonsView.colorRoundButtons) {
                    if (view != button) {
                        button.isSelected = false
                        if (button.parent != null
                            && (button.parent as ViewGroup).getChildAt(1) != null
                        ) {
                            (button.parent as ViewGroup)
                                .getChildAt(1).visibility = View.INVISIBLE
                        }
                    }
                }
                val candidateKey: String = view.tag.toString()
                val slotName: String = slot.slotName

                // The choice is stored under the slot name before the candidate is looked up, so
                // it is recorded even when the key has no candidate or the candidate is
                // unavailable.
                item.candidates[slotName] = candidateKey
                // find candidate
                val candidate = candidateMap[candidateKey] as DynamicPngSlot.Candidates?
                if (candidate != null && candidate.available) { // display png slot
                    // Available candidate: tint the PNG slot and let the user pick a color. The
                    // tint parses the item's pngSlotColor and passes the candidate's text color as
                    // the fallback, and that text color in turn falls back to white.
                    val sku: String? = candidate?.url
                    val colorString: String? = candidate?.textColor
                    val fillColor: String? = factory.fragment.getCurrentItem().pngSlotColor
                    // for color candidate
                    val color: Int = ColorUtil.colorWithHexString(
                        fillColor,
                        ColorUtil.colorWithHexString(colorString, Color.WHITE)
                    )
                    factory.fragment.pcuView?.setPngSlotTint(color, slotName)

                    // show color picker
                    var picker = BottomSheetColorPicker(color)
                    // The picker starts at the tint just applied. Its envelope, click and color
                    // listeners are bound to the same factory and slot, and it is shown on the
                    // parent fragment manager under the tag "color picker".
                    picker.colorEnvelopeListener = ColorPickerEnvelopeListener(factory, slot, picker)
                    picker.clickListener = ActionClickListener(factory, slot, color, 3)
                    picker.colorListener = ColorPickerDispatcher(factory, 1)
                    picker.show(
                        factory.fragment.parentFragmentManager,
                        "color picker")

                } else { // normal candidate , display slot
                    // Missing or unavailable candidate: the slot shows the candidate's url, which
                    // is null when the key is not in candidateMap.
                    fragment.pcuView?.setSlotImage(
                        slot?.slotName,
                        (candidateMap[candidateKey] as DynamicPngSlot.Candidates?)?.url
                    )
                    val template: DynamicTemplate? =
                        DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
                    // Template attributes keyed by the candidate key may hold a DynamicTheme. When
                    // one is present, each caption of the item that has a text view in the PCU
                    // view takes the theme's text color.
                    val colorById = template?.attributes?.get(candidateKey) as DynamicTheme?
                    if (colorById != null) {
                        for (dynamicCaption in this.item.captions) {
                            // Every caption is cast to DynamicCaption, and the cast throws for any
                            // other type.
                            val caption: MDBaseCaption = dynamicCaption as DynamicCaption
                            val pcuView = fragment.pcuView
                            if (pcuView != null
                            ) {
                                val captionSlot = caption.slot
                                val textColor = colorById.textColor
                                val textView = pcuView.captionMap[captionSlot] as PCUTextView?
                                if (textView != null) {
                                    val color: Int = ColorUtil.colorWithHexString(textColor)
                                    // The model color is set first; a JSONException there is only
                                    // logged, and the on-screen caption color below is still
                                    // applied.
                                    try {
                                        textView.dynamicCaption.setColor(textColor)
                                    } catch (e: JSONException) {
                                        LoggerUtil.logException(e)
                                    }
                                    textView.setCaptionColor(color)
                                }
                            }
                        }
                    }
                    // Passes the slot change on to linked pages; only this branch calls it, and
                    // the tinted branch does not.
                    fragment.updateLinkedPages(fragment.pcuView)
                }
            }
        }
    }
}
