/*
 * Two static helpers for a template's emoji menu. Both find the template's layout and take the
 * first png slot whose url is "style_menu". getMenuEmojiList turns that slot's candidates into
 * menu items, filtered by the item's selected style. cacheEmojiImage preloads the style thumbnails
 * and the candidate images in the background.
 */
package com.zalrolix.screens.mydeals.upsell.menu.emojimenu

import androidx.lifecycle.lifecycleScope
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.utils.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MenuEmojiUtil {

    @JvmStatic
    fun getMenuEmojiList(templateId: String): List<MenuEmojiItem> {

        val itemBean = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val pcuManager = DynamicPCUManager.getInstance()
        val designLayout = pcuManager.getLayout(itemBean?.templateName, itemBean?.layoutId)
        // If no slot matches, the else branch below maps every sub-candidate to null, so the
        // result is empty.
        val pngSlot = designLayout?.pngSlots?.firstOrNull { it.url == "style_menu" }

        val dynamicItem = DynamicPCUManager.getInstance().getTemplate(templateId)
        val selectedStyleId = itemBean?.selectedStyleId
        var filteredCandidates: List<DynamicPngSlot.Candidates> = emptyList()
        // 从所有style中找到已选的那组color
        // 没有可选样式时，按layout配置默认加载所有candidates
        val pcuPhotoList = pngSlot?.candidates
        // All candidates are used only when the slot has candidates and no style is selected.
        // Otherwise only the selected style's subCandidates are used.
        if (pcuPhotoList != null && (selectedStyleId.isNullOrEmpty())) {
            filteredCandidates = pcuPhotoList as List<DynamicPngSlot.Candidates>
        } else {
            val designTemplatePage = dynamicItem?.photoSlotList?.filterIsInstance<MenuStyleItem>()
                ?.firstOrNull { it.styleId == selectedStyleId }
            val color = designTemplatePage?.subCandidates

            if (designTemplatePage != null && color != null) {
                // The order of subCandidates is kept, and names with no matching candidate are
                // dropped. Example: subCandidates ["a","c"] with candidates a and b gives [a].
                filteredCandidates = color.mapNotNull { subColor ->
                    pngSlot?.candidates?.firstOrNull { it.name == subColor }
                }
            }
        }

        // Each item carries the slot name, or "" when there is no slot.
        return filteredCandidates.map {
            MenuEmojiItem(
                it.name,
                it.url,
                it.title,
                it.quantity,
                it.image,
                pngSlot?.slotName ?: ""
            )
        }
    }

    @JvmStatic
    fun cacheEmojiImage(fragment: DynamicFragment) {
        // The work runs on the IO dispatcher in the fragment's lifecycleScope, so it is cancelled
        // with that lifecycle. The call itself returns at once.
        fragment.lifecycleScope.launch(Dispatchers.IO){
            val templateId = fragment.templateId ?: return@launch
            val itemBean = DynamicItemManager.getInstance().getOrCreateItem(templateId)

            val dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId)
            val selectedTemplatePage = DynamicPCUManager.getInstance()
                .getLayout(itemBean?.templateName, itemBean?.layoutId)
            val emojiSlot = selectedTemplatePage?.pngSlots?.firstOrNull { it.url == "style_menu" }

            // Without a templateId or an emoji slot, nothing is preloaded.
            if (emojiSlot == null) return@launch

            // The linked set keeps insertion order (thumbnails first, then each candidate's url
            // and image) and drops duplicates, so each URL is preloaded once.
            val imageSet = linkedSetOf<String>()

            dynamicTemplate?.photoSlotList?.filterIsInstance<MenuStyleItem>()
                ?.mapNotNull { it.thumbnail }
                ?.let(imageSet::addAll)

            emojiSlot.candidates?.forEach { candidate ->
                candidate.url?.takeIf { it.isNotEmpty() }?.let(imageSet::add)
                candidate.image?.takeIf { it.isNotEmpty() }?.let(imageSet::add)
            }

            // This filter removes empty thumbnails. Empty candidate strings were already skipped.
            imageSet
                .filter { it.isNotEmpty() }
                .forEach { url ->
                    BitmapUtil.preload(url)
                }
        }
    }
}
