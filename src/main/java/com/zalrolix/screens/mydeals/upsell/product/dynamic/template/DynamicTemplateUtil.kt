/*
 * Stateless helpers that read templates, fonts and size lists from DynamicPCUManager and then
 * query or adjust them. Templates that share a layoutOverride value are treated as a group, which
 * drives both image prefetching and the group description string. Some helpers change template
 * objects in place, namely the selected sub overlay and the default margins, so anyone holding the
 * same template sees those changes. The only state held here is cachedImagePaths, which
 * cacheCurrentGroupImage adds to and nothing here clears.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import android.graphics.RectF

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot

object DynamicTemplateUtil {

    // Restores the default sub overlay on the other templates unless their item has an image task.
    @JvmStatic
    fun resetTemplateLayout(templates: List<String>, currentTemplateId: String?): Boolean {
        // Becomes true once any layout is switched back; a null or empty current id leaves every
        // template untouched and returns false.
        var isReset = false
        if (!currentTemplateId.isNullOrEmpty()) {
            val productList = mutableListOf<String>()
            templates.forEach {
                if (it != currentTemplateId) {
                    productList.add(it)
                }
            }

            val templateList = mutableListOf<DynamicTemplate>()
            productList.forEach {
                val dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(it)
                if (dynamicTemplate != null) {
                    templateList.add(dynamicTemplate)
                }
            }
            templateList.forEach { template ->
                template.layouts.filterIsInstance<DynamicLayoutWithOverlays>()
                    .forEach { mLayout ->
                        if (mLayout.defaultSubLayout.key != mLayout.selectedSubOverlay.key) {
                            // The item is looked up by template title; when its imageBizTask is
                            // set, the overlay the user picked is kept.
                            val item = DynamicItemManager.getInstance()
                                .getOrCreateItem(template.title)
                            val imageBizTask = item.imageBizTask
                            if (imageBizTask.isNullOrEmpty()) {
                                mLayout.selectedSubOverlay = mLayout.defaultSubLayout
                                isReset = true
                            }
                        }
                    }
            }
        }
        return isReset
    }

    /**
     * Remote image labels already handed to MDResourceHelper for caching; it only grows.
     */
    @JvmField val cachedImagePaths = hashSetOf<String>()

    @JvmStatic
    fun DynamicTemplate.findFontByName(fontName: String): WDFont? {
        val fontList = DynamicPCUManager.getInstance().getFonts(this)
        if (fontList.isNullOrEmpty()) return null
        val foundFont = fontList.find {
            val name = it.fontName
            val fontPath = it.fontPath
            val displayName = fontPath?.replace("fonts/", "")
                ?.replace(".ttf", "")
                ?.replace(".otf", "")
            name.equals(fontName, ignoreCase = true) ||
            it.fontFamily.equals(fontName, ignoreCase = true) ||
            fontPath.equals(fontName, ignoreCase = true) ||
            displayName.equals(fontName, ignoreCase = true)
        }
        return foundFont ?: fontList.first()
    }

    // Fills unset default margins with the slot gaps found in two-slot layouts.
    @JvmStatic
    fun DynamicTemplate?.updateSlotGap() {
        val template = this ?: return
        val layouts = template.layouts
        // Double-sided templates and templates without layouts keep their margins as they are.
        if (layouts.isNullOrEmpty() || template.isDoubleSided) return

        val doubleSidedLayouts = layouts.filterIsInstance<DynamicLayout>().filter {
            it.photoSlots?.size == 2
        }

        // A horizontal pair shares slotY and a vertical pair shares slotX; find takes the first
        // layout of each kind.
        val horizontalLayout = doubleSidedLayouts.find {
            it.photoSlots!![0].slotY == it.photoSlots!![1].slotY
        }
        val verticalLayout = doubleSidedLayouts.find {
            it.photoSlots!![0].slotX == it.photoSlots!![1].slotX
        }
        val horizontalGap = if (horizontalLayout != null) {
            val sortedSlots = horizontalLayout.photoSlots
            // Slots at x 0.1 with width 0.39 and at x 0.5 give a gap of 0.5 - (0.1 + 0.39) = 0.01.
            val slots = sortedSlots!!.sortedBy {
                it.slotX
            }
            slots[1].run {
                slotX - (slots[0].run { slotX + slotWidth })
            }
        } else 0.0f
        val verticalGap = if (verticalLayout != null) {
            val sortedSlots = verticalLayout.photoSlots
            val slots = sortedSlots!!.sortedBy {
                it.slotY
            }
            slots[1].run {
                slotY - (slots[0].run { slotY + slotHeight })
            }
        } else 0.0f
        template.defaultMargins?.let {
            if (it.size == 2) {
                // Only a zero margin is filled, and only with a gap above 0 and below 0.025;
                // overlapping slots give a negative gap and are ignored, and arrays whose size is
                // not 2 are left alone.
                if (it[0] == 0.0f && horizontalGap > 0.0f && horizontalGap < 0.025f) {
                    it[0] = horizontalGap
                }
                if (it[1] == 0.0f && verticalGap > 0.0f && verticalGap < 0.025f) {
                    it[1] = verticalGap
                }
            }
        }
    }

    @JvmStatic
    fun isSupportTemplate(
        mdProductInfo: MDProductFactory.MDProductInfo, template: DynamicTemplate?
    ): Boolean {
        // Returns true when either the SKU or the template has no sizes; otherwise true only on a
        // shared size, so ["A4"] against ["A4", "A5"] gives true.
        if (template == null) return false
        val sku = mdProductInfo.getFirstSku()
        val sizeList = mutableListOf<String>()
        sku?.sizeList?.forEach {
            sizeList.add(it.size)
        }
        val templateSizeList = template.sizes?.map {
            it.size
        }.let {
            // This return leaves isSupportTemplate itself, not just the let block.
            if (it.isNullOrEmpty()) return true else it
        }
        if (sizeList.isEmpty()) return true
        Log.i(
            "DynamicPCUManager",
            "sizeList $sizeList templateSizeList:$templateSizeList"
        )
        return if (sizeList.intersect(templateSizeList).isEmpty()) false else true
    }

    @JvmStatic
    fun hasSize(template: DynamicTemplate, size: String?): Boolean {
        // A null size matches only an entry whose size is also null.
        return template.sizes.find { it.size == size } != null
    }

    @JvmStatic
    fun intersectPhotoSlots(
        captionSlot: RichCaptionSlot,
        photoSlots: ArrayList<DynamicPhotoSlot>
    ): Boolean {
        // The caption's integer bounds become floats in the same space as the photo slots;
        // RectF.intersects needs real overlap, so rectangles that only touch at an edge do not
        // count.
        val captionRect = RectF(
            captionSlot.left.toFloat(),
            captionSlot.top.toFloat(),
            (captionSlot.left + captionSlot.width).toFloat(),
            (captionSlot.top + captionSlot.height).toFloat()
        )
        photoSlots.forEach {
            val photoRect = RectF(
                it.slotX,
                it.slotY,
                it.slotX + it.slotWidth,
                it.slotY + it.slotHeight
            )
            if (RectF.intersects(captionRect, photoRect)) return true
        }
        return false
    }

    @JvmStatic
    fun cacheCurrentGroupImage(templateId: String) {
        // An unknown id returns without caching anything.
        val template = DynamicPCUManager.getInstance().getTemplate(templateId) ?: return
        val layoutOverride = template.layoutOverride

        val map = DynamicPCUManager.getInstance().templates
        // Group members share layoutOverride; the current template is matched by title and left
        // out.
        val groupTemplates = map.filter {
            it.value.layoutOverride == layoutOverride && it.value.title != templateId
        }

        val imageUrlList = hashSetOf<String>()
        groupTemplates.values.forEach { template ->
            val layouts = template.layouts
            if (layouts != null) {
                val items: ArrayList<DynamicPngSlot> = ArrayList()
                for (layout in layouts) {
                    val layoutItems: List<DynamicPngSlot> = layout.pngSlots
                    items.addAll(layoutItems)
                }
                for (item in items) {
                    imageUrlList.add(item.label)
                }
            }
        }
        // Labels starting with "local:" are dropped, and the rest are treated as remote URLs; the
        // set removes duplicates.
        imageUrlList.removeAll {
            return@removeAll it.startsWith("local:")
        }
        cachedImagePaths.addAll(imageUrlList)
        imageUrlList.forEach {
            MDResourceHelper.cacheImageUrl(it)
        }
    }

    @JvmStatic
    fun getCurrentGroupDesc(templateId: String): String? {
        val template = DynamicPCUManager.getInstance().getTemplate(templateId) ?: return null
        val layoutOverride = template.layoutOverride

        val templates = DynamicPCUManager.getInstance().templates
        // Unlike cacheCurrentGroupImage, this group includes the current template.
        val groupTemplates = templates.filter {
            it.value.layoutOverride == layoutOverride
        }

        val templateIdList = mutableListOf<String>().apply {
            groupTemplates.values.forEach {
                add(it.title)
            }
            // The group key goes first, so List.toString yields something like "[key, t1, t2]".
            add(0, layoutOverride)
        }
        return templateIdList.toString()
    }

    @JvmStatic
    fun getPageType(configuration: String?): String? {
        if (configuration == null) return null
        val widgetMap =
            DynamicTemplateManager.getInstance().uiCells[configuration]
        // Reads the type of the "page_style" param in the "welcome" cell; a missing step at any
        // level yields null.
        return widgetMap?.get("welcome")?.params?.get("page_style")?.type
    }

}
