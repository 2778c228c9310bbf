/*
 * Handles clicks for several menus through one listener class, casting its untyped constructor
 * arguments according to kind. Kinds 0 and 1 switch between the two tabs of a sentiment menu
 * binding. They show or hide the font, sticker and retro sub-views, update the caption, and report
 * the tab to an optional menu listener. Any other kind handles a tap on a color round button: it
 * selects that button, maps the button's color back to a style id, records the id on the item, and
 * redraws the slot image.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalrolix.mydeaslib.databinding.MdLayoutSentimentMenuBinding
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ColorRoundButtonsByCandidatesFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton

/**
 * Every argument is Any? and is cast only in onClick. Passing the wrong type for a kind therefore
 * fails with ClassCastException when the view is clicked, not when the listener is built.
 */
class MenuTabClickListener(
    val binding: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val callback: Any?,
    val listener: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The binding and callback are cast as non-null. The three sub-views and the menu
                // listener may be null and are skipped when absent.
                val bindingObj = binding as MdLayoutSentimentMenuBinding
                val fontMenuSubView = first as FrameLayout?
                val stickerMenuSubView = second as FrameLayout?
                val retroMenuSubView = third as FrameLayout?
                val captionUpdatedListener = callback as ICaptionUpdated
                val onMenuListener = listener as WDCaptionMenuTabView.OnMenuListener?

                if (!v.isSelected) {
                    // Because of the isSelected guard, tapping the tab that is already selected
                    // does nothing. refreshCaption and onTabSelected run only when the tab
                    // actually changes.
                    v.isSelected = true
                    bindingObj.secondTab.isSelected = false
                    bindingObj.secondContent.visibility = View.GONE
                    bindingObj.firstContent.visibility = View.VISIBLE
                    fontMenuSubView?.visibility = View.VISIBLE
                    stickerMenuSubView?.visibility = View.VISIBLE
                    retroMenuSubView?.visibility = View.GONE
                    // The caption is refreshed before the menu listener hears of tab 0.
                    captionUpdatedListener.refreshCaption()
                    onMenuListener?.onTabSelected(0)
                }
            }
            1 -> {
                val bindingObj = binding as MdLayoutSentimentMenuBinding
                val fontMenuSubView = first as FrameLayout?
                val stickerMenuSubView = second as FrameLayout?
                val retroMenuSubView = third as FrameLayout?
                val captionUpdatedListener = callback as ICaptionUpdated
                val onMenuListener = listener as WDCaptionMenuTabView.OnMenuListener?

                if (!v.isSelected) {
                    v.isSelected = true
                    bindingObj.firstTab.isSelected = false
                    bindingObj.firstContent.visibility = View.GONE
                    bindingObj.secondContent.visibility = View.VISIBLE
                    fontMenuSubView?.visibility = View.GONE
                    stickerMenuSubView?.visibility = View.GONE
                    retroMenuSubView?.visibility = View.VISIBLE
                    // The second tab clears the caption and then reports 1000, not 1, to the menu
                    // listener.
                    captionUpdatedListener.clearCaption()
                    onMenuListener?.onTabSelected(1000)
                }
            }
            else -> {
                // For this kind the argument mapping is: binding is the button factory, first maps
                // style id to color, second is the item, third is the slot, callback is the
                // fragment, and listener maps style id to candidate.
                val viewFactory = binding as ColorRoundButtonsByCandidatesFactory
                @Suppress("UNCHECKED_CAST")
                val colorCodeMap = first as HashMap<String, String>
                val itemBean = second as DynamicItem
                val pngSlot = third as DynamicPngSlot
                val fragment = callback as DynamicFragment
                @Suppress("UNCHECKED_CAST")
                val candidatesMap = listener as HashMap<String, DynamicPngSlot.Candidates>

                val button = v as WDCircleColorButton
                // A button with no tag gives a null bean, and so a null color.
                val bean = button.tag as ColorButtonBean?
                var styleId: String? = null
                val color = bean?.colorValue

                button.isSelected = true

                val buttonsView = viewFactory.colorRoundButtonsView

                // Deselect the other buttons and hide their selection marker
                for (view in buttonsView.colorRoundButtons) {
                    if (v !== view) {
                        view.isSelected = false

                        view.parent?.let {
                            // The selection marker is taken to be child 1 of each other button's
                            // parent. The null check skips parents with fewer children. The tapped
                            // button's own marker is not changed here.
                            if ((it as ViewGroup).getChildAt(1) != null) {
                                (view.parent as ViewGroup).getChildAt(1).visibility = View.INVISIBLE
                            }
                        }
                    }
                }

                // Find the key whose color matches the tapped button
                for (entry in colorCodeMap.entries) {
                    // The first entry whose value matches the color wins. TextUtils.equals treats
                    // two nulls as equal. Example: for {"s1":"#F00"}, color "#F00" gives styleId
                    // "s1".
                    if (TextUtils.equals(entry.value, color)) {
                        styleId = entry.key
                        break
                    }
                }

                // If no color matches, an empty id is stored rather than null.
                styleId = styleId ?: ""

                // The choice is saved under the slot's name, replacing any earlier choice for that
                // slot.
                itemBean.candidates[pngSlot.slotName] = styleId

                val pcuView = fragment.pcuView
                pcuView?.let {
                    // An id with no candidate passes a null url to setSlotImage.
                    val candidate = candidatesMap[styleId]
                    it.setSlotImage(pngSlot.slotName, candidate?.url)
                }

                // Linked pages are updated even when pcuView is null.
                fragment.updateLinkedPages(fragment.pcuView)
            }
        }
    }
}
