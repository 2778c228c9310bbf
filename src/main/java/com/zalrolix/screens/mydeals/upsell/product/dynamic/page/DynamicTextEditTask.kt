/*
 * Lays out the text-editing screen of a DynamicTextEditFragment, or does a smaller step, depending
 * on an action code. Action 0 sizes the content area from the screen height and builds PCU views,
 * one per template page or a single scaled view. It then rebuilds the caption editors, shows the
 * caption menu when the template calls for one, and turns the activity's save button into Done.
 * Action 1 loads scale info, action 2 asks the activity to set up the template, and any other code
 * posts a new action-0 task to the content layout. All state passes through fragment fields
 * (offsets, pcuViews, pcuView, captionMenuManager) and the DynamicViewManager and
 * DynamicPCUManager singletons.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.CaptionMenuConfig
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.MDSentimentViewUtil
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.MenuEmojiUtil
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.views.pcuview.PCUView
import org.json.JSONObject
import java.util.stream.Collectors

class DynamicTextEditTask(val fragment: DynamicTextEditFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // lay out the page views, the caption menu and the done button
            0 -> {
                val dynamicUiRoot: DynamicUiCell? = fragment.editTextCell
                // Action 0 stops when the fragment is detached, because the screen size, the menu
                // and the save button all need its activity.
                if (fragment.activity == null || !fragment.isAdded) {
                    return
                }
                val rootView: View? = fragment.rootView
                if (rootView == null) {
                    return
                }
                // Zero padding clears the 38 dp bottom padding that an earlier run may have set
                // when it showed the caption menu.
                val padding: Int = 0
                rootView.setPadding(padding, padding, padding, padding)
                // The content area gets the screen height divided by 2.2; for example, a 2200 px
                // screen gives destHeight 1000.
                val destHeight: Int = (DeviceUtil.getScreenHeight(fragment.activity) / 2.2).toInt()
                val contentLayoutParams: ViewGroup.LayoutParams = fragment.contentLayout.layoutParams
                contentLayoutParams.height = destHeight
                fragment.contentLayout.layoutParams = contentLayoutParams
                // The offsets are taken only while they are still 0, so later runs keep the first
                // values. If the layout has no width yet, offsetX stays 0, destWidth becomes 0 and
                // the view building below is skipped.
                if (fragment.offsetX == 0) {
                    fragment.offsetX = fragment.contentLayout.width
                }
                if (fragment.offsetY == 0) {
                    fragment.offsetY = destHeight
                }
                // Records the caption being edited as the edit slot in the shared view manager.
                DynamicViewManager.getInstance().editSlotName = fragment.currentCaptionId

                // the content area is shrunk by the width ratio unless both scales exceed 1
                val widthRatio: Float = if ((fragment.scaleX > 1.0f && fragment.scaleY > 1.0f)) 1.0f else fragment.widthRatio.let { ratio ->
                    if (ratio > 0.0f) ratio else 0.8f
                }
                // Example: offsetX 1080, destHeight 1000 and no usable widthRatio (≤ 0, so 0.8)
                // give destWidth 864 and contentHeight 800.
                val destWidth: Int = (fragment.offsetX * widthRatio).toInt()
                val contentHeight: Int = (destHeight * widthRatio).toInt()

                // create PCU views
                val captionEditors = fragment.pcuViews
                // No views are built when either size is 0, but the caption editor and menu steps
                // after this block still run.
                if (destWidth > 0 && contentHeight > 0) {
                    val baseLayoutParams: ViewGroup.MarginLayoutParams = fragment.contentLayout.layoutParams as ViewGroup.MarginLayoutParams
                    baseLayoutParams.width = destWidth
                    baseLayoutParams.height = contentHeight
                    // The space left over by the ratio is split evenly on both sides; with the
                    // numbers above, topMargin is 1000 × 0.2 / 2 = 100 and leftMargin is 108.
                    baseLayoutParams.topMargin = (fragment.offsetY.toFloat() * (1.0f - widthRatio) / 2.0f).toInt()
                    baseLayoutParams.leftMargin = (fragment.offsetX * (1.0f - widthRatio) / 2.0f).toInt()
                    // Old views and the page map are cleared first, so running again replaces the
                    // pages instead of adding a second set.
                    fragment.contentLayout.removeAllViews()
                    captionEditors.clear()
                    val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
                    if (dynamicItem != null) {
                        val dynamicTemplate: DynamicTemplate? = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
                        val dynamicLayout: DynamicLayout? = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
                        // Templates that list pages get one PCUView per page. Otherwise a single
                        // editable view is scaled around a pivot.
                        if (dynamicTemplate != null && dynamicLayout != null) {
                            val pageList = dynamicTemplate.pages
                            if (pageList != null && !pageList.isEmpty()) {
                                var totalWidth: Int = 0
                                var totalHeight: Int = 0
                                for (page in pageList) {
                                    val pageWidthPercent: Float = page.width
                                    val pageEditable: Boolean = page.editable
                                    val pageWidth: Int = (destWidth * pageWidthPercent).toInt()
                                    val pageHeight: Int = (contentHeight * page.height).toInt()
                                    // The preview is built twice: first to learn the
                                    // overlay_layout size that fits the page's share of the area,
                                    // then again at exactly that size, so the view params match
                                    // the overlay.
                                    val locationLayout = fragment.buildPreviewViews(fragment.templateId, pageWidth, pageHeight, page, null)
                                    val layoutWidth: Int = (locationLayout["overlay_layout"] as PCUView.ViewParams).width
                                    val layoutHeight: Int = (locationLayout["overlay_layout"] as PCUView.ViewParams).height
                                    val pageViewInfo = fragment.buildPreviewViews(fragment.templateId, layoutWidth, layoutHeight, page, null)
                                    // The widths and heights of all pages are summed. The sums are
                                    // used to center the pages and as the base for each page's
                                    // posX and posY.
                                    totalHeight += layoutHeight
                                    val pagePhotoSlotIds = DynamicViewManager.getPhotoSlotIds(dynamicItem.templateName, dynamicItem.layoutId)
                                    totalWidth += layoutWidth
                                    val pageView: PCUView? = fragment.createPcuView(pageViewInfo, pagePhotoSlotIds, DynamicViewManager.getCaptionSlotIds(dynamicItem.templateName, dynamicItem.layoutId), pageEditable)
                                    // Only editable pages become fragment.pcuView; if several are
                                    // editable the last one is kept, and if none is, pcuView keeps
                                    // its earlier value.
                                    if (pageEditable) {
                                        fragment.pcuView = pageView
                                    }
                                    captionEditors[page.name] = pageView
                                    if (pageView != null) {
                                        fragment.contentLayout.addView(pageView, ViewGroup.MarginLayoutParams(layoutWidth, layoutHeight))
                                    }
                                }

                                // center the pages inside the content layout
                                val paddingLeft: Int = (if (totalWidth < destWidth) destWidth - totalWidth else 0)
                                // The unused space is split in half on each side; for example,
                                // contentHeight 800 and totalHeight 600 give 100 px top and
                                // bottom. Pages larger than the area get no padding.
                                val paddingTop: Int = (if (totalHeight < contentHeight) (contentHeight - totalHeight) else 0)
                                fragment.contentLayout.setPadding(paddingLeft / 2, paddingTop / 2, paddingLeft / 2, paddingTop / 2)

                                // position each page view
                                for (pageName in captionEditors.keys) {
                                    val pageView: PCUView? = captionEditors[pageName]
                                    val page = dynamicTemplate.findPageByName(pageName)
                                    (pageView!!.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = (totalWidth * page!!.posX).toInt()
                                    (pageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (totalHeight * page.posY).toInt()
                                }
                                // The whole-area preview is built with no page and no overlay name
                                // only to read the overlay width. The description layout gets
                                // twice that width.
                                val subLayout = fragment.buildPreviewViews(fragment.templateId, destWidth, contentHeight, null, null)

                                // resize the text layout
                                val textLayoutWidth: Int = (subLayout["overlay_layout"] as PCUView.ViewParams).width * 2
                                fragment.applyDescLayoutWidth(textLayoutWidth)
                            } else {
                                // With no pages, the select-template overlay of the layout is used
                                // only when the UI cell's use_select_template_overlay object has
                                // show set to true; otherwise no overlay name is passed.
                                val jsonOverlayParams: JSONObject? = dynamicUiRoot?.json?.optJSONObject("use_select_template_overlay")
                                // Use original overlay `select_template_overlay` for widget(collage) slots related operations
                                val overlayName: String? = (if (jsonOverlayParams != null && JSONUtil.optBoolean(jsonOverlayParams, "show", false)) dynamicLayout.getSelectTemplateOverlay() else null)
                                // A scale of 0 or less counts as 1; for example, destWidth 864
                                // with scaleX 1.25 gives scaledWidth 1080.
                                val scaledWidth: Int = (destWidth * (if (fragment.scaleX > 0.0f) fragment.scaleX else 1.0f)).toInt()
                                val scaledHeight: Int = (contentHeight * (if (fragment.scaleY > 0.0f) fragment.scaleY else 1.0f)).toInt()
                                val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(scaledWidth, scaledHeight)
                                val pivotX: Float = (if (fragment.pivotX > 0.0f) fragment.pivotX else 0.5f)
                                val pivotY: Float = (if (fragment.pivotY > 0.0f) fragment.pivotY else 0.5f)
                                // The margins keep the pivot point in place. With pivotX 0.5, 864
                                // × 0.5 − 0.5 × 1080 = −108, so the larger view spills 108 px past
                                // each side. A pivot of 0 or less falls back to 0.5.
                                params.leftMargin = (destWidth * pivotX - pivotX * scaledWidth).toInt()
                                params.topMargin = (contentHeight * pivotY - pivotY * scaledHeight).toInt()
                                val subLayout = fragment.buildPreviewViews(fragment.templateId, scaledWidth, scaledHeight, null, overlayName)
                                val overlayViewParams: PCUView.ViewParams? = subLayout["overlay_layout"] as PCUView.ViewParams?
                                val pagePhotoSlotIds = DynamicViewManager.getPhotoSlotIds(dynamicItem.templateName, dynamicItem.layoutId)
                                val pageCaptionSlotIds = DynamicViewManager.getCaptionSlotIds(dynamicItem.templateName, dynamicItem.layoutId)
                                if (overlayViewParams != null) {
                                    overlayViewParams.rotationDegrees = Math.max(fragment.scaleX, fragment.scaleY)
                                }
                                fragment.pcuView = fragment.createPcuView(subLayout, pagePhotoSlotIds, pageCaptionSlotIds, true)
                                fragment.contentLayout.addView(fragment.pcuView, params)

                                // resize the text layout
                                fragment.applyDescLayoutWidth(overlayViewParams!!.width)
                            }
                        }
                    }
                }
                // The caption editors are rebuilt and focus is requested on every action-0 run,
                // even when no views were built above.
                fragment.rebuildCaptionEditors()
                fragment.requestCaptionFocus()
                val currentPcu = DynamicPCUManager.getInstance().getCurrentPcu()
                // No menu is ever shown for FG templates. For other templates there must be a
                // colour menu, more than one page, or more than one sentiment item.
                if ((currentPcu == null || DynamicTemplateManager.TemplateType.fromString(currentPcu.templateType) != DynamicTemplateManager.TemplateType.FGTemplate)
                        && (fragment.shouldShowColorMenu() || fragment.hasMultiplePages() || MDSentimentViewUtil.buildSentimentItems(fragment.templateId).size > 1)) {
                    val template: DynamicTemplate? = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
                    val editTextUiCell: DynamicUiCell? = DynamicPCUManager.getInstance().getUiCell("edit_text")
                    val fontMenuParam: DynamicUiCell.ViewParam? = if (editTextUiCell != null) editTextUiCell.params["font_menu"] as DynamicUiCell.ViewParam? else null
                    val emojiItems: List<MenuEmojiItem> = MenuEmojiUtil.getMenuEmojiList(fragment.templateId)
                    val hasEmojiMenu: Boolean = !emojiItems.isEmpty()
                    // the font menu counts as shown unless its param explicitly hides it
                    val hasFontMenu: Boolean = fontMenuParam == null || fontMenuParam.visible
                    // && binds tighter than ||, so the menu shows for (font menu and several
                    // pages), or (sentiment by candidates and more than one sentiment item), or a
                    // colour menu, or any emoji items.
                    if (hasFontMenu && fragment.hasMultiplePages()
                            || DynamicTextEditFragment.isSentimentByCandidates() && MDSentimentViewUtil.buildSentimentItems(fragment.templateId).size > 1
                            || fragment.shouldShowColorMenu() || hasEmojiMenu) {
                        // An existing manager is hidden and then reused further down, not
                        // recreated, so its colours and menu config stay as they were when it was
                        // first built.
                        if (fragment.captionMenuManager != null) {
                            fragment.captionMenuManager!!.hideMenu(false, null)
                        }
                        if (fragment.captionMenuManager == null) {
                            // The template's text colours are the default; a non-empty list of hex
                            // textColors on the current background replaces them in the same
                            // order.
                            var colors: IntArray? = DynamicPCUManager.getInstance().getTextColors(template)
                            val dynamicItem = fragment.dynamicItem
                            val pcuLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem!!.templateName, dynamicItem.layoutId)
                            val background = pcuLayout!!.findBackground(fragment.dynamicItem!!.backgroundId)
                            if (background != null) {
                                val textColors = background.textColors
                                if (textColors != null && !textColors.isEmpty()) {
                                    colors = IntArray(textColors.size)
                                    var index = 0
                                    while (index < textColors.size) {
                                        colors[index] = ColorUtil.colorWithHexString(textColors[index])
                                        index++
                                    }
                                }
                            }
                            val menuConfig = CaptionMenuConfig(fragment.hasMultiplePages(), fragment.shouldShowColorMenu(), false, true, hasEmojiMenu)
                            val colorNewMenuParam: DynamicUiCell.ViewParam? = if (dynamicUiRoot != null) dynamicUiRoot.params["color_new_menu"] as DynamicUiCell.ViewParam? else null
                            // A null colour list becomes an empty array, and the new colour menu
                            // mode is 1 only when the color_new_menu param exists and is visible.
                            fragment.captionMenuManager = WDCaptionMenuManager(
                                fragment.activity, colors ?: intArrayOf(),
                                fragment.CaptionMenuListener(), if (colorNewMenuParam != null && colorNewMenuParam.visible) 1 else 0,
                                menuConfig)
                        }
                        // The emoji list is replaced on each run, so it matches the current
                        // template's emoji items.
                        fragment.emojiViewModel?.also { emojiViewModel ->
                            with(emojiViewModel.items) {
                                clear()
                                addAll(emojiItems)
                            }
                            // Preselects the emoji whose id is the first non-null candidate value.
                            val candidate = fragment.dynamicItem?.candidates?.values?.firstOrNull { it != null } as String?
                            emojiViewModel.selectedItem.value = emojiViewModel.items.firstOrNull { it.id == candidate }
                        }
                        fragment.captionMenuManager!!.setTabAnimDelayMillis(50)
                        // The same font list is given to the menu now and again by the cache
                        // listener below once all fonts are loaded.
                        val fontList = DynamicPCUManager.getInstance().getFonts(template)
                        fragment.captionMenuManager!!.primaryMenuView.setFontMenuFontList(fontList)
                        // The menu bar shows only when there are several pages and the font menu
                        // is not hidden.
                        val showMenuBar: Boolean = fragment.hasMultiplePages() && hasFontMenu
                        fragment.captionMenuManager!!.captionMenuView.updateMenuBar(showMenuBar)
                        fragment.captionMenuManager!!.primaryMenuView.updateMenuBar(showMenuBar)
                        fragment.captionMenuManager!!.showMenu(fragment.activity, null, false, null)
                        // Reserves 38 dp at the bottom while the menu is shown; the zero padding
                        // at the start of action 0 clears it on the next run.
                        fragment.rootView!!.setPadding(0, 0, 0, DeviceUtil.dp2px(38f))
                        // When some fonts are not cached yet, the font menu is given the list
                        // again once they are.
                        if (!MDFontCacheManager.getInstance().areAllLoaded(fontList!!.stream().map { font -> font.fontName }.collect(Collectors.toList()))) {
                            // Setting the listener replaces any listener already on the shared
                            // font cache manager. The safe calls make the callback do nothing once
                            // the menu manager is null.
                            MDFontCacheManager.getInstance().listener = object : MDFontCacheManager.IFontCacheListener {
                                override fun onCompleted() {
                                    fragment.captionMenuManager?.primaryMenuView?.setFontMenuFontList(fontList)
                                }
                            }
                        }
                    }
                }
                // The fragment is checked again before touching the activity's button.
                if (fragment.activity != null && fragment.isAdded) {
                    // The cast requires the host activity to be an MDUpsellTemplateActivity.
                    val button: Button? = (fragment.activity as MDUpsellTemplateActivity).saveButton
                    if (button != null) {
                        button.setText(R.string.TXT_DONE)
                        // Done saves the captions through the nav click listener (any kind but 0 and 1).
                        button.setOnClickListener(DynamicNavClickListener(fragment, 2))
                        button.isEnabled = true
                        val designerUiCell: DynamicUiCell? = DynamicPCUManager.getInstance().getUiCell("designer")
                        // The designer CTA colour is used only when the current PCU enables the
                        // designer and that colour string is not empty. Otherwise the text is -1,
                        // which is opaque white as an ARGB int.
                        if (currentPcu != null && currentPcu.designerEnabled && !TextUtils.isEmpty(designerUiCell!!.ctaParams.color)) {
                            button.setTextColor(ColorUtil.colorWithHexString(designerUiCell.ctaParams.color))
                        } else {
                            button.setTextColor(-1)
                        }
                        button.visibility = View.VISIBLE
                    }
                }
            }
            // Action 1 only hands off to the fragment's loadScaleInfo.
            1 -> fragment.loadScaleInfo()
            2 -> {
                // Action 2 also stops on a detached fragment, because setupTemplate needs the
                // activity.
                if (fragment.activity == null || !fragment.isAdded) {
                    return
                }
                (fragment.activity as MDUpsellTemplateActivity).setupTemplate(fragment.templateId)
            }
            else -> fragment.contentLayout.post(DynamicTextEditTask(fragment, 0))
        }
    }
}
