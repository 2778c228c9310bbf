/*
 * Turns one parent JSON entry describing an upsell item into a DynamicItem and registers it with
 * the cart and the upsell managers. The import reads the first size under sizes and builds a cart
 * item plus a DynamicPhoto for each photo and a DynamicCaption for each text. It then links layout
 * slots, copies the selections, creates a preview design and resolves each caption's font against
 * the template's font list. The item is stored in DynamicItemManager and made current in
 * TemplateManager, DynamicPCUManager and MDUpsellManager, and a placeholder cart item is added
 * when guidArray's first guid equals a fixed value. Any other opcode instead reports whether
 * guidArray holds an entry with the given object's itemID.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.lang.getCharPositions
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * guidArray serves both branches: the import reads only its first element's guid, while the lookup
 * branch searches all of its entries.
 */
class UpsellItemImporter (val guidArray:  JSONArray?, val opcode: Int): (Any?)->Any {

    companion object {
        val ImportUpsellItemFromJson: Int = 0
    }

    override fun invoke(param: Any?): Any {
        when (opcode) {
            ImportUpsellItemFromJson -> {
                // A null parent entry makes the import a no-op that still returns Unit.
                val parentItem = param as JSONObject?
                if (parentItem != null) {
                    // Only the first key returned by names() is imported, and an absent or empty
                    // sizes object, or a missing entry for that key, ends the call with nothing
                    // changed.
                    val sizeID = parentItem.optJSONObject("sizes")?.names()?.getString(0) ?: return Unit
                    val upsellJsonObject = parentItem.optJSONObject("sizes")?.optJSONObject(sizeID) ?: return Unit
                    val skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(sizeID)
                    // A null result from the lookup ends the import before any item or cart state
                    // is touched.
                    skuInfo ?: return Unit
                    val skuKey = skuInfo.sku
                    val item = DynamicItem()
                    // getInt throws JSONException when count is missing or not numeric, and
                    // nothing here catches it.
                    val quantity = upsellJsonObject.getInt("count")
                    item.setSkuKey(skuKey)
                    item.setQuantity(quantity)
                    val templateName: String =
                        upsellJsonObject.optString("template_name").split(".").first()
                    val layoutId: String = upsellJsonObject.optString("layout_id")
                    val groupDefaultTemplateId: String =
                        upsellJsonObject.optString("group_default_template_id")
                    item.setTemplateAndLayout(templateName, layoutId)
                    item.groupDefaultTemplate = groupDefaultTemplateId
                    // photo
                    val photos = upsellJsonObject.optJSONArray("photos")
                    val captions = upsellJsonObject.optJSONArray("texts")

                    photos?.let { photos ->
                        for (i in 0..photos.length() - 1) {
                            val o = photos.getJSONObject(i)
                            // Each photo entry becomes its own cart item that carries the parent's
                            // quantity under the resolved SKU, with edit info applied from the
                            // same JSON.
                            val itemF = MDItemDataConverter.createCartItem(o)
                            itemF.setCount(item.getQuantity(), skuInfo.sku)
                            MDItemDataConverter.applyPhotoEditInfo(itemF, skuInfo, o)
                            val photo = DynamicPhoto()
                            photo.slot = o.optString("slot_id")
                            photo.photoId = itemF.itemId
                            photo.slot = o.optString("slot_id")
                            item.addCartItem(itemF)
                            item.addPhoto(photo)
                            photo.setImageMeta(itemF.getSizeMeta(skuInfo.sku));
                            MDCart.getInstance().addItemIfAbsent(itemF)
                            // A PhotoSelectResult is stored under the cart item's id even when
                            // photoMap has no Photo for the selected guid, in which case none of
                            // its fields are set here.
                            MDRealCartPhotoSelectResultManager.results.put(itemF.itemId, PhotoSelectResult().apply {
                                (MDSelfServiceManager.photoMap.get(itemF.selectedPhoto.guid) as Photo?)?.let { firstPhoto->
                                    this.firstPhoto = firstPhoto
                                    this.originalMeta = itemF.getSizeMeta(skuInfo.sku)
                                    // For an isSlazzer item the source photo is flagged too. A
                                    // second Photo is rebuilt from its JSON form with lowResPath
                                    // pointed at the source's full path, editedMeta starts as a
                                    // new ImageMeta made from originalMeta, and the result is
                                    // marked selected.
                                    if (itemF.isSlazzer) {
                                        firstPhoto.isSlazzer = true
                                        val photoCopy = Photo.loadFromJSONObject(firstPhoto.toJSONObject())
                                        photoCopy.lowResPath = firstPhoto.path
                                        secondPhoto = photoCopy
                                        editedMeta = PhotoEditHelperBase.ImageMeta(originalMeta)
                                        selected = true
                                    }
                                }
                            })
                        }
                    }
                    // 文字
                    captions?.let { txs ->
                        item.captions.clear()
                        for (i in 0..txs.length() - 1) {
                            val c = DynamicCaption()
                            val o = txs.getJSONObject(i)
                            val slotId = o.optString("slot_id")
                            c.json.put("slot", slotId)
                            c.setColor(o.optString("color"))
                            c.setLocalEdited()
                            c.setFaceUrl(o.optString("font"))
                            val captionFace = o.optString("face")
                            c.setFont(captionFace)
                            val caption = o.optString("caption")
                            // Each ¤ marks a line break and is stripped from the text, so its
                            // position is shifted left by the number of markers before it: in
                            // "ab¤cd¤e" the markers at 2 and 5 become breaks at 2 and 4 in
                            // "abcde". Newline positions are added unshifted, and the combined
                            // list is sorted.
                            val lineBreaks = caption.getCharPositions("¤").mapIndexed { index, i ->
                                i -(index)
                            }.plus(caption.getCharPositions("\n"))
                            if (lineBreaks.isNotEmpty()) c.setLineBreaks(lineBreaks.sorted())
                            c.setStr(o.optString("caption").replace("¤", ""))
                            val align = o.optString("align")
                            c.setAlign(MDBaseCaption.Align.fromString(align))
                            val textSlot = o.optJSONObject("text_slot")
                            c.setRelativeX(textSlot.optFloat("x"))
                            c.setRelativeY(textSlot.optFloat("y"))
                            c.setRelativeWidth(textSlot.optFloat("w"))
                            c.setRelativeHeight(textSlot.optFloat("h"))
                            val lineHeight = textSlot.optFloat("line_height")
                            c.json.put("line_height", lineHeight)
                            val slotScale = textSlot.optFloat("scale")
                            c.json.put("slot_scale", slotScale)
                            val slotRotate = textSlot.optFloat("rotate")
                            c.json.put("slot_rotate", slotRotate)
                            val defaultHeight = textSlot.optFloat("default_h")
                            c.setDefaultHeight(defaultHeight)
                            val topSpacing = textSlot.optFloat("top_spacing")
                            c.json.put("top_spacing", topSpacing)
                            val layoutId = item.layoutId
                            c.json.put("layout_id", layoutId)
                            item.addCaption(c)
                        }
                    }
                    // slot
                    val layoutData = upsellJsonObject.optJSONObject("layout_data")
                    // photoSlots is emptied before each layout_data entry goes to
                    // MDDynamicSlotLinker, so a missing layout_data leaves the item with no photo
                    // slots.
                    item.photoSlots.clear()
                    layoutData?.forEach(MDDynamicSlotLinker(item, 0))
                    // optString returns an empty string for a missing key, so these selections are
                    // never null even though colorSelection is declared nullable.
                    val colorSelection: String? = upsellJsonObject.optString("color")
                    val pngSlotColorSelection = upsellJsonObject.optString("png_slot_color")
                    val backgroundSelection = upsellJsonObject.optString("background_id")
                    val stylesSelection = upsellJsonObject.optString("styleId")
                    item.color = colorSelection
                    item.pngSlotColor = pngSlotColorSelection
                    item.backgroundId = backgroundSelection
                    item.selectedStyleId = stylesSelection
                    // 创建预览 cart Item
                    val designId = MDItemDataConverter.createPreviewCartItem(upsellJsonObject)?.itemId
                    item.designId = designId
                    val units = upsellJsonObject.optJSONObject("properties")
                    item.properties = units?.toString()
                    DynamicItemManager.getInstance().putItem(item, item.templateName)
                    TemplateManager.getInstance().currentTemplateId = item.templateName
                    DynamicPCUManager.getInstance().setSkuKey(item.skuKey)
                    // The last photo's cart item becomes current, and with no photos lastOrNull
                    // passes null.
                    MDUpsellManager.getInstance().setCartItemId(item.cartItems.lastOrNull())
                    val template = DynamicPCUManager.getInstance().getTemplate(item.templateName)
                    if (template != null) {
                        item.captions.forEach {caption->
                            val fonts = DynamicPCUManager.getInstance().getFonts(template)
                            // The font list is fetched for each caption, and a caption is left
                            // unchanged when the template has no fonts.
                            if (fonts == null || fonts.size <= 0) return@forEach
                            // first font matching the caption by name, family, path or bare file name; else the first font
                            val fontItem =
                                fonts.find {
                                    (it.fontName?.equals(caption.getFont(), true)?: false)
                                        || (it.fontFamily?.equals(caption.getFont(), true)?: false)
                                        || (it.fontPath?.equals(caption.getFont(), true)?: false)
                                        || (it.fontPath?.replace("fonts/", "")?.replace(".ttf", "")?.replace(".otf", "")?.equals(caption.getFont(), true)?: false)
                                }
                                    ?: fonts.first()
                            // A JSONException from either setter is logged with the template
                            // title, and the loop moves on to the next caption.
                            try {
                                caption.setFont(fontItem.fontFamily)
                                caption.setFaceUrl(fontItem.fontPath)
                            } catch (e: JSONException) {
                                Log.e("merge template error", "id ==" + template.title, e)
                            }

                        }

                        // Only the layout's first PNG slot receives candidate_selection, stored
                        // under that slot's name, and only when the template was found.
                        item.getLayout().pngSlots.firstOrNull()?.let { slot ->
                            val candidateSelection = upsellJsonObject.optString("candidate_selection")
                            item.candidates.put(slot.slotName, candidateSelection)
                        }

                    }

                    // The import stops here when guidArray is null or its first element is not an
                    // object; a missing guid key gives an empty string and the import continues.
                    val guid: Any =
                        (guidArray?.optJSONObject(0)?.optString("guid")) ?: return Unit
                    // Matching the fixed guid adds a placeholder cart item with the item's
                    // quantity and SKU, and that placeholder replaces the photo item as
                    // MDUpsellManager's current cart item.
                    if (guid.toString() == "ffffffff-ffff-ffff-ffff-ffffffffffff") {
                        val fakeItem = MDItemDataConverter.createPlaceholderCartItem()
                        fakeItem.setCount(item.getQuantity(), item.skuKey)
                        item.addCartItem(fakeItem)
                        MDUpsellManager.getInstance().setCartItemId(fakeItem)
                        MDCart.getInstance().addItemIfAbsent(fakeItem)
                    }
                }
            }
            else -> {
                // Returns true when any guidArray entry has the same itemID as the given object
                // and false when guidArray is null; a missing itemID on both sides counts as
                // equal.
                val json = param as JSONObject
                return guidArray?.run {
                    val target =
                        find { it.optString("itemID") == json.optString("itemID") }
                    target != null
                } ?: false
            }
        }
        return Unit
    }
}
