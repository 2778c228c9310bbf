/*
 * Stateless helpers for the dynamic designer screen. They build a PCUView for a DynamicItem
 * through DynamicViewManager and read reveal settings from a cell's "reveals_view" JSON. They
 * resolve layouts and overlay preview rows through DynamicItemManager and DynamicPCUManager, sync
 * caption text from cart captions, and reshape strings. The two guide-tip methods share a
 * PersistData flag keyed by image URL: showPOAwaitSelectPhotoShow writes it and guidePOHasShow
 * reads it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TipsDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.views.pcuview.PCUView
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException

object DesignerUtil {

    fun generatePCUView(context: Context, item: DynamicItem,overlayKey: String, width: Int, height: Int, hasBorder: Boolean = true,pngTintColor: Int? = null): PCUView {
        // The page param map is built first so that a tint can swap its "background" entry before
        // the view is created. The tint goes into a fresh ViewParams, so nothing else built for
        // that entry is carried over.
        val param1 = DynamicViewManager.buildViewParamMapForPage(item, overlayKey, width, height, null)
        if (pngTintColor != null) {
            param1.replace("background", PCUView.ViewParams().apply { this.pngTintColor = pngTintColor })
        }
        val photoSlots = DynamicViewManager.getPhotoSlotIds(item.templateName,item.layoutId)
        val captionSlots = DynamicViewManager.getCaptionSlotIds(item.templateName,item.layoutId)
        val viewFlag = PCUView.ViewFlag(false, hasBorder, false,false)
        return DynamicViewManager.getInstance().createView(context, item,param1, photoSlots, captionSlots, viewFlag, null)
    }

    // The pattern holds ";"-separated rule lists of "-"-separated "upper"/"lower" entries, chosen by the source's length.
    @JvmStatic
    fun getPatternResult(source: String?, pattern: String?): String? {
        // Null or empty input is returned unchanged, so a null source stays null.
        if (source.isNullOrEmpty() || pattern.isNullOrEmpty()) return source
        val list = pattern.split(";").map { patternStr ->
            patternStr.split("-")
        }
        // Rule lists are keyed by how many entries they have; when two lists have the same count,
        // the later one wins.
        val map = mutableMapOf<Int, List<String>>()
        list.forEach {
            map[it.size] = it
        }
        // Example: with pattern "upper-lower;upper-upper-lower", source "abc" picks the
        // three-entry list and becomes "ABc", while "abcd" matches no list and comes back as is.
        if (!map.contains(source.length)) return source
        val matchedString = map[source.length]
        val builder = StringBuilder()
        source.forEachIndexed { index, c ->
            matchedString?.let {
                // Any entry other than "upper" or "lower" keeps the character unchanged.
                val resultChar = when (it[index]) {
                    "upper" -> c.uppercaseChar()
                    "lower" -> c.lowercaseChar()
                    else -> c
                }
                builder.append(resultChar)
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun getQtyPickerTextSize(length: Int): Float {
        // Longer text gets a smaller size, from 16f at 25 characters or fewer down to 12f above
        // 40; for example, length 33 gives 14f.
        return when {
            length > 40 -> 12f
            length > 35 -> 13f
            length > 30 -> 14f
            length > 25 -> 15f
            else -> 16f
        }
    }

    @JvmStatic
    fun getRevealsGuideUrl(uiCell: DynamicUiCell?): String? {
        // Gives null only when the cell, its params, the entry or its JSON is missing; an absent
        // key gives optString's default instead of null.
        return uiCell?.params?.get("reveals_view")?.json?.optString("guide_url")
    }

    @JvmStatic
    fun getRevealsGifLoopCount(uiCell: DynamicUiCell?): Int {
        // Gives 0 when the cell or JSON is missing, and also when "loop_count" is absent.
        return uiCell?.params?.get("reveals_view")?.json?.optInt("loop_count") ?: 0
    }

    @JvmStatic
    fun getRevealsUrl(uiCell: DynamicUiCell?): String? {
        return uiCell?.params?.get("reveals_view")?.json?.optString("image_url")
    }

    @JvmStatic
    fun getProductTypeId(): Int? {
        // Gives null when there is no current product or its first SKU is missing.
        val product = MDUpsellManager.getInstance().currentProduct ?: return null
        return product.getFirstSku()?.productTypeId
    }

    @JvmStatic
    fun getAltOverlays(templateId: String): MutableList<String> {
        // Falls back to a new empty list when the layout or its overlays are missing.
        return getLayoutByTemplateId(templateId)?.alternativeOverlays ?: ArrayList()
    }

    @JvmStatic
    fun getCurrentCartItem(item: DynamicItem): MDCart.MDCartItem? {
        // The cart item is looked up by the first photo's id; with no photos, the empty fallback
        // id is used instead.
        val currentOrderId = item.photos?.firstOrNull()?.photoId ?: ""
        return MDCart.getInstance().findItemById(currentOrderId)
    }

    // Polls until the photo picker is in front, then shows the guide tip once.
    @JvmStatic
    fun showPOAwaitSelectPhotoShow(fragment: Fragment, imageUrl: String){
        // Runs in the fragment's lifecycleScope, so polling ends if the fragment is destroyed
        // first.
        fragment.lifecycleScope.launch {
            while (isActive){
                val activity = AppInfo.getThisActivity()

                // The front activity is matched against the picker by simple class name, and it
                // must be a FragmentActivity to host the dialog.
                if(activity != null && activity.javaClass.simpleName == SelectPhotoPicker.getSelectPhotoClass().simpleName && activity is FragmentActivity){
                    TipsDialog.newInstance(imageUrl,true).show(activity.supportFragmentManager,"TipsDialog")
                    // The key appends the image URL, the same key guidePOHasShow reads, so each
                    // guide image is recorded separately.
                    PersistData.instance().putBoolean("KEY_PO_HAS_SHOW_GUIDE$imageUrl",true)
                    return@launch
                }
                // Checks again every 100 ms until the picker appears or the scope is cancelled.
                delay(100L)
            }
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun updateCaptionContent(caption: DynamicCaption, captions: List<DynamicCaption>?) {
        // Captions are matched by slot; with null captions or no match, the caption is left
        // untouched.
        val cartCaption = captions?.firstOrNull { it.slot == caption.slot }
        if (cartCaption != null) {
            // Only locally edited cart text is copied, together with the edited flag and the line
            // breaks.
            if(cartCaption.isLocalEdited){
                caption.str = cartCaption.str
                caption.setLocalEdited()
                caption.setLineBreaks(cartCaption.lineBreaks)
            }
            // is_slot_change records whether the slot type differs between the cart and template
            // captions, even when no text was copied; put can throw the declared JSONException.
            val boolean = cartCaption.json.optString("slot_type") != caption.json.optString("slot_type")
            caption.json.put("is_slot_change",boolean)
        }
    }

    @JvmStatic
    fun updateNoEditCaptionContent(captions: ArrayList<DynamicCaption>, captionSlots: ArrayList<RichCaptionSlot>) {
        try {
            // Only empty, unedited captions get a prompt: the slot name of the RichCaptionSlot
            // whose text equals the caption's slot. A missing or empty name sets null.
            val noEditCaptions = captions.filter { it.str.isNullOrEmpty() }
            val changedCaptions = noEditCaptions.filter { !it.isLocalEdited }
            changedCaptions.forEach { caption ->
                val textPrompt = captionSlots.firstOrNull { it.text == caption.slot }?.slotName
                caption.setStr(textPrompt.takeIf { !it.isNullOrEmpty() })
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getLayoutByTemplateId(templateId: String): DynamicLayout? {
        // Gives null when no item can be obtained for the template id.
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId) ?: return null
        return DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
    }

    @JvmStatic
    fun getTopPreviewData(templateId: String): List<DesignerPreviewBean>? {
        val template = DynamicPCUManager.getInstance().getTemplate(templateId)
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val layout = getLayoutByTemplateId(templateId)
        val currentOverlayId = layout?.overlay
        val altOverlays = layout?.alternativeOverlays
        // Builds one preview row per alternative overlay, marked selected when it equals the
        // layout's current overlay; overlay text defaults to empty. Gives null when there is no
        // layout or overlay list.
        return altOverlays?.map { overLayId ->
            val text = DynamicPCUManager.getInstance().getOverlay(template, overLayId)?.text ?: ""
            DesignerPreviewBean(text, overLayId, templateId, item.layoutId, overLayId == currentOverlayId)
        }?.toMutableList()
    }

    // A space that follows another space (from index 2 on) becomes a non-breaking space.
    @JvmStatic
    fun replaceWhitespace(source: String): String {
        // Strings without a space are returned as they are.
        if (!source.contains(' ')) return source

        val stringBuilder = StringBuilder()

        for (i in source.indices) {
            val char = source[i]

            // Example: in "a  b" the space at index 2 follows a space and becomes a non-breaking
            // space, while the one at index 1 stays. A leading "  x" keeps both spaces because i >
            // 1 excludes index 1.
            if (char == ' ' && i > 1) {
                val prevChar = source.getOrNull(i - 1)

                if (prevChar == ' ') {
                    stringBuilder.append('\u00A0')
                    continue
                }
            }

            stringBuilder.append(char)
        }

        return stringBuilder.toString()
    }

    @JvmStatic
    fun resetCache() {

    }

    @JvmStatic
    fun guidePOHasShow(imageUrl: String): Boolean{
        // Reads the flag that showPOAwaitSelectPhotoShow writes; it stays false until the tip has
        // been shown for this URL.
        return  PersistData.instance().prefs.getBoolean("KEY_PO_HAS_SHOW_GUIDE$imageUrl",false)
    }

}
