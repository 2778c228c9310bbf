/*
 * Rebuilds upsell product state from item JSON and loads it into the cart and the per-product
 * managers. handleItemsData reads the first item's first size key, looks up that SKU on
 * MDUpsellManager's current product, and dispatches on the product item type to one branch per
 * product kind. Each branch builds MDCart.MDCartItem objects with createCartItem, attaches edit
 * meta through applyPhotoEditInfo and createImageMeta, adds them to MDCart and registers the
 * product model with its manager. The branches also write shared state: TemplateManager's current
 * template id, MDUpsellManager's current cart item and, through createPreviewCartItem, its
 * localPhotoItemId. The current product must be set on MDUpsellManager first; without it, or
 * without a SKU for the key on a non-UCD product, nothing is changed.
 */
package com.zalrolix.common

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.exp.JSONExt
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optBooleanCompat
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.PhotoBundleViewManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundlePhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplate
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility class responsible for converting various item data formats into CartItem objects.
 *
 * This class handles the transformation of raw JSON data from different product types into
 * standardized CartItem objects that can be used throughout the application.
 */
object MDItemDataConverter {
    /**
     * Looks up the JSON of the first size entry of the first item
     * @param itemsData The JSON array containing product information
     * @return The JSON of the first size in the sizes object, or null if not found
     */
    @Throws(JSONException::class)
    fun getFirstSizeJson(itemsData: JSONArray?): JSONObject? {
        // Takes the first name returned by names() for the first item's sizes object and reads
        // that key back from the same object. A null array, a missing first item, a missing sizes
        // object or a sizes object with no keys each give null.
        return itemsData?.optJSONObject(0)?.optJSONObject("sizes")?.names()?.getString(0)?.let { itemsData.optJSONObject(0)?.optJSONObject("sizes")?.optJSONObject(it) }
    }

    /**
     * Processes array of item data and converts them into appropriate CartItem objects
     * @param itemArray The JSON array containing product information
     * @param ucdFullData Optional UCD data for specific handling
     */
    @Throws(JSONException::class)
    fun handleItemsData(itemArray: JSONArray, ucdFullData: UCDFullData? = null) {
        // An empty array throws JSONException here, and getJSONObject on the next line throws when
        // the first item has no sizes object; the method passes both on to its caller.
        val item = itemArray.getJSONObject(0)
        // The key is found the same way as in getFirstSizeJson, so sizeKey and firstJson refer to
        // the same size entry.
        val sizeKey: String? = item.getJSONObject("sizes")?.names()?.getString(0)
        val firstJson = getFirstSizeJson(itemArray)
        val currentProduct = MDUpsellManager.getInstance().currentProduct
        val skuInfo = currentProduct?.getSkuByKey(sizeKey)
        // A UCD product takes its type from the product itself and needs no SKU. Every other
        // product takes the type from the SKU, and the whole method returns when the size key
        // matches no SKU. All branches except UucdItem and PcItem dereference skuInfo with !!, so
        // they rely on the SKU lookup having succeeded.
        val upsellType = if (currentProduct?.getType() == MD_UPSELL_TYPE.UCDMD_PRODUCTS)
            currentProduct?.getType() else (skuInfo ?: return).upsellType
        // upsellType!! throws NullPointerException when the SKU has no upsell type. Item types not
        // listed below reach the else branch and return without changes.
        when (MDProductJsonManager.toProductItemType(upsellType!!)) {
            MDProductItemType.DynamicItem -> {
                val sku = skuInfo!!.sku
                val pairedSku = skuInfo.addAnotherProductId
                // skuItems holds only the items whose sizes object has an entry for the SKU
                // itself; items keyed only by the paired SKU are handled separately below.
                val skuItems = JSONExt.filter(itemArray) { it.optJSONObject("sizes")?.has(sku) == true }
                // Items that only carry the paired size are attached to the matching items of the sku
                JSONExt.filter(itemArray) {
                    // An item counts as paired-only when it has the paired key but not the sku
                    // key, so an item carrying both is not merged into itself.
                    val sizes = it.optJSONObject("sizes")
                    sizes != null && sizes.has(pairedSku) && !sizes.has(sku)
                }.forEach { pairedItem ->
                    skuItems.forEach { skuItem ->
                        if (skuItem.optString("itemID") == pairedItem.optString("itemID")) {
                            // The merge mutates skuItem in place. For example, with sku A and
                            // paired sku B, an item with sizes {A:{...}} and another with the same
                            // itemID and sizes {B:{...}} leave the first item's A entry holding a
                            // B field with the paired JSON.
                            skuItem.getJSONObject("sizes").getJSONObject(sku)
                                .put(pairedSku, pairedItem.getJSONObject("sizes").getJSONObject(pairedSku))
                        }
                    }
                }
                // Each item that has the SKU yields one cart item. Its meta and count come from
                // the sku's size JSON, which now also carries any merged paired data.
                skuItems.forEach { itemJson ->
                    val cartItem = createCartItem(itemJson)
                    // applyPhotoEditInfo stores the size JSON's count and a meta built for this
                    // SKU under the sku key.
                    applyPhotoEditInfo(cartItem, skuInfo, itemJson.getJSONObject("sizes").getJSONObject(sku))
                    MDCart.getInstance().addItemIfAbsent(cartItem)
                }
            }

            MDProductItemType.MaskItem -> {
                // firstJson is the first item's first size entry; the mask reads count, template,
                // color, photos and caption settings from it. A null entry fails on !!, and a
                // missing count makes getInt throw.
                val upsellItemJson: JSONObject = firstJson!!
                val sku = skuInfo!!.sku
                val maskItem = MaskItem()
                val productCount = upsellItemJson.getInt("count")
                maskItem.skuKey = sku
                maskItem.setQuantity(productCount, skuInfo.sku)
                val templateName = upsellItemJson.optString("template_name")
                // The template id is the template name up to its first dot; for example, m12.xml
                // gives m12, a name with no dot is kept whole and an empty name gives an empty id.
                val templateId = templateName.split(".").first()
                upsellItemJson.optString("layout_id")
                maskItem.templateId = templateId
                maskItem.colorName = upsellItemJson.optString("bg_color")
                // Each entry of photos becomes its own cart item and MaskPhoto tied to a slot.
                // Without a photos array the mask has no cart items, so the current cart item set
                // below is null unless the sample step adds one.
                val photos = upsellItemJson.optJSONArray("photos")
                if (photos != null) {
                    for (i in 0 until photos.length()) {
                        val photoJson = photos.getJSONObject(i)
                        val cartItem = createCartItem(photoJson)
                        val maskSku = skuInfo.sku
                        applyPhotoEditInfo(cartItem, skuInfo, photoJson)
                        // Set after the edit info, which stored the photo's own count, so every
                        // photo carries the mask's quantity for the same sku.
                        cartItem.setCount(maskItem.getQuantity(maskSku), maskSku)
                        cartItem.setRendered(true)
                        val photo = MaskPhoto()
                        photo.slot = photoJson.optString("slot_id")
                        photo.photoId = cartItem.itemId
                        photo.slot = photoJson.optString("slot_id")
                        maskItem.cartItems.add(cartItem)
                        maskItem.addPhoto(photo)
                        // The meta that applyPhotoEditInfo stored for the sku is copied to the
                        // photo, so the slot carries the saved zoom, offsets, rotation and frame
                        // size from createImageMeta.
                        val sizeMeta = cartItem.getSizeMeta(skuInfo.sku)
                        if (null != sizeMeta) {
                            photo.imageMeta = sizeMeta
                        }
                        MDCart.getInstance().addItemIfAbsent(cartItem)
                    }
                }
                // The mask keeps a single caption built from the top-level caption keys, with its
                // box geometry taken from text_slot.
                maskItem.captions.clear()
                val caption = MaskCaption(maskItem)
                upsellItemJson.optJSONObject("text_slot")
                caption.setColor(upsellItemJson.optString("color"))
                caption.setLocalEdited()
                caption.setFont(upsellItemJson.optString("font"))
                caption.setFaceUrl(upsellItemJson.optString("face"))
                caption.setStr(upsellItemJson.optString("caption"))
                caption.setAlign(MDBaseCaption.Align.fromString(upsellItemJson.optString("align")))
                // text_slot is required: when it is absent the !! throws NullPointerException and
                // the mask is never registered.
                val textSlot = upsellItemJson.optJSONObject("text_slot")!!
                // Position and size of the text box are copied as relative values from the x, y, w
                // and h keys of text_slot.
                caption.setRelativeX(textSlot.optFloat("x"))
                caption.setRelativeY(textSlot.optFloat("y"))
                caption.setRelativeWidth(textSlot.optFloat("w"))
                caption.setRelativeHeight(textSlot.optFloat("h"))
                val lineHeight = textSlot.optFloat("line_height")
                // Only this put is wrapped in a try; a JSONException here is logged and the
                // remaining slot settings are still applied, while a failure in the later puts
                // propagates out of handleItemsData.
                try {
                    caption.json.put("txt_line_height_scale", lineHeight)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
                caption.json.put("slot_scale", textSlot.optFloat("scale"))
                caption.json.put("slot_rotate", textSlot.optFloat("rotate"))
                caption.setDefaultHeight(textSlot.optFloat("default_h"))
                caption.json.put("top_spacing", textSlot.optFloat("top_spacing"))
                maskItem.captions.clear()
                maskItem.captions.add(caption)
                // previewItemId links the mask to the preview cart item built from previewGuid or
                // preview_guid; it is null when the JSON has neither key or an empty value.
                maskItem.previewItemId = createPreviewCartItem(upsellItemJson)?.itemId
                MaskItemManager.getInstance().addMaskItem(maskItem)
                MaskItemManager.getInstance().setCurrentMaskItem(maskItem)
                TemplateManager.getInstance().currentTemplateId = maskItem.templateId
                // The last mask photo becomes MDUpsellManager's current cart item; lastOrNull
                // gives null when there were no photos.
                MDUpsellManager.getInstance().cartItem = maskItem.cartItems.lastOrNull()
                MaskTemplateManager.getMaskTemplate(maskItem.templateId)
                // This guid marks an item built on the sample photo
                val firstItem = itemArray.optJSONObject(0)
                // A first item with this guid, the same value createPlaceholderCartItem writes,
                // gets an extra placeholder cart item. It carries the mask's quantity for the
                // mask's sku and replaces the current cart item set above.
                if (firstItem?.optString("guid").toString() == "ffffffff-ffff-ffff-ffff-ffffffffffff") {
                    val sampleItem = createPlaceholderCartItem()
                    val maskSku = maskItem.skuKey
                    sampleItem.setCount(maskItem.getQuantity(maskSku), maskSku)
                    maskItem.cartItems.add(sampleItem)
                    MDUpsellManager.getInstance().cartItem = sampleItem
                    MDCart.getInstance().addItemIfAbsent(sampleItem)
                }
            }

            MDProductItemType.JournalItem -> {
                val sku = skuInfo!!.sku
                // The journal reads only the first item; skuJson here and photoJson below are the
                // same sizes[sku] object read twice.
                val skuJson = itemArray.getJSONObject(0).optJSONObject("sizes")?.optJSONObject(sku)
                // The constructor's template id is the template name up to its first dot, or null
                // when the first item has no size JSON for the sku; it is set again from the same
                // value further down.
                val journalItem = JournalItem(skuJson?.optString("template_name")?.split(".")?.first())
                // getInt throws when the size JSON exists but has no count; a missing size JSON
                // gives null, and quantity then falls back to 0.
                val productCount: Int? = skuJson?.getInt("count")
                journalItem.skuKey = sku
                journalItem.quantity = productCount ?: 0
                val itemJson = itemArray.getJSONObject(0)
                val photoJson = itemJson.optJSONObject("sizes")?.optJSONObject(skuInfo.sku)
                if (photoJson != null) {
                    // Only when the sku's size JSON exists does the journal get its template id,
                    // color, photo, caption and preview; otherwise it is registered with no photo.
                    journalItem.templateId = photoJson.optString("template_name")?.split(".")?.firstOrNull()
                    journalItem.color = itemJson.optString("bg_color")
                    val cartItem = createCartItem(itemJson)
                    // Unlike the mask branch, the quantity is set before applyPhotoEditInfo, which
                    // then runs setSizeWithMeta with the size JSON's own count.
                    cartItem.setRendered(true)
                    cartItem.setCount(journalItem.quantity, skuInfo.sku)
                    applyPhotoEditInfo(cartItem, skuInfo, photoJson)
                    val photo = JournalPhoto()
                    photo.photoId = cartItem.itemId
                    photo.slot = photoJson.optString("slot_id")
                    journalItem.cartItems.add(cartItem)
                    journalItem.setPhoto(photo)
                    val sizeMeta = cartItem.getSizeMeta(skuInfo.sku)
                    if (null != sizeMeta) {
                        photo.imageMeta = sizeMeta
                    }
                    MDCart.getInstance().addItemIfAbsent(cartItem)
                    journalItem.captions.clear()
                    val caption = JournalCaption(journalItem)
                    // The journal caption is written straight into its JSON, with the font name
                    // mapped through StringToFont and stored by its label.
                    caption.json.put("color", photoJson.optString("caption_color"))
                    // is_local_edited is first set to true and then replaced by is_text_edited,
                    // which optBoolean reads as false when the key is missing.
                    caption.json.put("is_local_edited", true)
                    val font = JournalCaption.StringToFont(photoJson.optString("caption_font"))
                    caption.json.put("face", font.label)
                    caption.json.put("str", photoJson.optString("caption"))
                    // Align is written only for a non-empty caption_align; when fromString gives
                    // null, put with a null value removes the align key instead of storing it.
                    photoJson.optString("caption_align").notNullOrEmpty {
                        caption.json.put("align", JournalCaption.Algin.fromString(it)?.label)
                    }
                    caption.json.put("is_local_edited", photoJson.optBoolean("is_text_edited"))
                    journalItem.captions.clear()
                    journalItem.captions.add(caption)
                    journalItem.previewItemId = createPreviewCartItem(itemJson)?.itemId
                }
                // Registration and the current template id run even when the journal has no photo,
                // leaving it with zero quantity and a null template id in that case.
                JournalItemManager.getInstance().addJournalItem(journalItem)
                JournalItemManager.getInstance().setCurrentJournalItem(journalItem)
                TemplateManager.getInstance().currentTemplateId = journalItem.templateId
                MDUpsellManager.getInstance().cartItem = journalItem.cartItems.lastOrNull()
            }

            MDProductItemType.PhotoBundleItem -> {
                val sku = skuInfo!!.sku
                // Only the first item is read; a bundle holds one cart item that is placed in
                // every slot of its template.
                val itemJson = itemArray.optJSONObject(0)
                // Initialize photo bundle item with template
                val pbItem = PhotoBundleItem()
                // firstJson must exist and carry count; the bundle's background, edits and preview
                // guid are read from this first size entry as well.
                val productCount = firstJson!!.getInt("count")
                // Only the template stored under the key default_template_id is used; when it is
                // missing, the !! at the slot loop throws.
                val photoBundleTemplate =
                    PhotoBundleTemplateManager.getInstance().templates["default_template_id"]
                // Create cart item and add photo
                val cartItem = createCartItem(itemJson)

                // edits is required here: its 8x10 entry supplies the single meta shared by the
                // sku and every edited size.
                val editInfo = firstJson.optJSONObject("edits")
                val bgId = firstJson.optString("background_id")
                cartItem.backgroundMap[sku] = bgId
                val finishStr = firstJson.optString("finish")

                // The meta comes from the 8x10 edit entry combined with the bundle SKU's own
                // dimensions, and the !! throws when that entry is missing.
                val meta = createImageMeta(editInfo.optJSONObject("8x10")!!, skuInfo)
                MDSelfServiceManager.registerSelection(MDSelfServiceManager.selectedPhotos)
                cartItem.metaMap[sku] = meta
                MDCart.getInstance().saveItemToFile(cartItem)
                cartItem.setSizeWithMeta(sku, productCount, meta)
                // Count and meta are set for the SKU first; the loop below repeats the same
                // background, meta and count for each key of edits.
                cartItem.setCount(productCount, sku)

                // Apply the bundle settings to every edited size
                editInfo.forEach { editSizeKey, _ ->
                    cartItem.backgroundMap[editSizeKey] = bgId
                    cartItem.metaMap[editSizeKey] = meta
                    cartItem.setSizeWithMeta(editSizeKey, productCount, meta)
                    cartItem.setCount(productCount, editSizeKey)
                }
                // Apply settings
                val productType: PhotoBundleTemplate.ORIENTATION? =
                    if (cartItem.isLandscape) PhotoBundleTemplate.ORIENTATION.Landscape else PhotoBundleTemplate.ORIENTATION.Portrait
                // The orientation chosen from isLandscape selects which slot list of the template
                // is used, both for the slots and for the result label below.
                MDCart.getInstance().addItemIfAbsent(cartItem)
                pbItem.cartItems.clear()
                pbItem.cartItems.add(cartItem)
                // Map slots to templates
                for (slot in photoBundleTemplate!!.getSlots(productType)) {
                    // Each slot gets its own PhotoBundlePhoto carrying the one cart item's sku
                    // meta, so all slots share a single photo's edits.
                    val slotId: String = slot.slotName
                    val photoSlot = PhotoBundlePhoto()
                    photoSlot.slot = slotId
                    val sizeMeta =
                        cartItem.getSizeMeta(sku)
                    if (null != sizeMeta) {
                        photoSlot.imageMeta = sizeMeta
                    }
                    pbItem.replacePhoto(photoSlot)
                }

                // The bundle is stored under its templateId, which this branch never assigns, so
                // it uses whatever value PhotoBundleItem holds on creation.
                PhotoBundleItemManager.getInstance().items[pbItem.templateId] = pbItem
                TemplateManager.getInstance().currentTemplateId = pbItem.templateId
                MDUpsellManager.getInstance().cartItem = cartItem
                PhotoBundleViewManager.setHasShowGif(true)
                val realCartPhotoSelectResultMap = MDRealCartPhotoSelectResultManager.results
                val result = PhotoSelectResult()
                val itemId = cartItem.itemId
                // The selected photo is found by guid in MDSelfServiceManager.selectedPhotos; with
                // no match, the result is stored with only its label set.
                val photo = MDSelfServiceManager.selectedPhotos[cartItem.selectedPhoto.guid] as Photo?
                if (photo != null) {
                    result.firstPhoto = photo
                    result.originalMeta = cartItem.getSizeMeta(skuInfo.sku)
                    // A non-empty background id for the sku sets both isSlazzer flags and builds a
                    // second Photo copied through its JSON, with lowResPath pointing at the first
                    // photo's path. Edited meta is built from the original meta, and the result is
                    // marked selected.
                    if (!TextUtils.isEmpty(cartItem.backgroundMap[skuInfo.sku] as String?)) {
                        photo.isSlazzer = true
                        val secondPhoto = Photo.loadFromJSONObject(photo.toJSONObject())
                        secondPhoto.lowResPath = photo.path
                        result.secondPhoto = secondPhoto
                        val editMeta = PhotoEditHelperBase.ImageMeta(result.originalMeta)
                        result.editedMeta = editMeta
                        result.selected = true
                        cartItem.isSlazzer = true
                    }
                }
                // First ImageUI is selected by default
                realCartPhotoSelectResultMap[itemId] = result
                val slots = photoBundleTemplate.getSlots(productType)
                // The result is already in the map, so setting its label afterwards still reaches
                // the stored object. first() throws NoSuchElementException when the template has
                // no slots for the orientation.
                result.label = (slots.first() as PhotoBundlePhotoSlot).slotName
                // The preview item's return value is not kept, but createPreviewCartItem still
                // records its id as MDUpsellManager's localPhotoItemId.
                createPreviewCartItem(firstJson)
            }

            MDProductItemType.HolidayCartItem -> {
                val sku = skuInfo!!.sku
                // Every item in the array becomes a card and photo pair for the sku. Each pass
                // overwrites the selected card, the last template ids and the shipping address, so
                // the last item's values remain.
                for (i in 0 until itemArray.length()) {
                    val item = itemArray.getJSONObject(i)
                    // getJSONObject throws JSONException when an item lacks sizes or an entry for
                    // the sku.
                    val sizeJson = item.getJSONObject("sizes").getJSONObject(sku)
                    val cartItem = MDHolidayCardCart.CardItem(
                        sizeJson, item.optString("itemID"), sku
                    )
                    // An item without properties ends the whole method: later items are skipped,
                    // while items already handled stay saved.
                    val photoJson: JSONObject = sizeJson.optJSONObject("properties") ?: return
                    cartItem.categoryIdForReorder = photoJson.optString("category_id")
                    cartItem.optionIdForReorder = photoJson.optString("option_id")
                    cartItem.xmlPathForReorder = photoJson.optString("xml_path")
                    cartItem.captionForReorder = photoJson.optString("caption")
                    val photoEditInfo: JSONObject? =
                        sizeJson.optJSONObject("properties")?.optJSONObject("photo_edit_info")
                    // The photo item receives the photo_edit_info from properties and the first
                    // entry of photos; either may be null.
                    val photoItem = MDHolidayCardCart.PhotoItem(
                        photoEditInfo,
                        item.optString("itemID"),
                        sizeJson.optJSONArray("photos")?.optJSONObject(0)
                    )
                    MDProductJsonManager.saveHolidayCardItem(cartItem, photoItem)
                    MDHolidayCardCart.getInstance().setSelectedCardItem(cartItem)
                    MDHolidayCardCart.getInstance().setLastEditTemplateId(
                        cartItem.templateId
                    )
                    // Handle return address information
                    val returnAddressJson =
                        sizeJson.optJSONObject("properties")?.optJSONObject("return_address")
                    // With a return address present, its LTID value becomes the last
                    // return-address template id, and that value chooses between the two address
                    // paths below.
                    if (returnAddressJson != null) {
                        MDHolidayCardCart.getInstance().setLastEditRATemplateId(
                            returnAddressJson.optString(
                                MDHolidayCardAddressDesignTemplate.LTID
                            )
                        )
                        // An empty template id restores the original shipping address; otherwise a
                        // new address is loaded from the size entry or rebuilt from the return
                        // address text.
                        if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().lastEditRATemplateId)) {
                            val myOriginalAddress = MDUpsellManager.getInstance().originalShippingAddress
                            MDUpsellManager.getInstance().setShippingAddress(myOriginalAddress)
                        } else {
                            val originalShippingAddress = MDTemplateAddressInfo()
                            // A stored addressInfo object is used as it stands; otherwise the
                            // fields are rebuilt from text_edit_info, whose keys name text slots.
                            var attributeJson: JSONObject? = sizeJson.optJSONObject("addressInfo")
                            if (attributeJson == null) {
                                val text_edit_info =
                                    returnAddressJson.optJSONObject("text_edit_info")
                                attributeJson = JSONObject()
                                // The loop bound is 0 when text_edit_info or its names are null,
                                // which leaves an empty attribute JSON for loadByJson.
                                for (i in 0 until (text_edit_info?.names()?.length() ?: 0)) {
                                    val key = text_edit_info?.names()?.get(i)?.toString() ?: continue

                                    // Exact matches are tested before the prefix tests and the
                                    // first true branch wins; a key matching none is skipped. For
                                    // example, a key City, State starts with City and fills
                                    // cityStateZip. A slot object with no txt makes get throw
                                    // JSONException, because the empty default applies only when
                                    // the slot object itself is missing.
                                    when {
                                        key == "Name" -> attributeJson.put(
                                            "fullName",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key == "Names" -> attributeJson.put(
                                            "lastName",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key == "The" -> attributeJson.put(
                                            "theCaption",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("Family") -> attributeJson.put(
                                            "firstName",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("Address Line 1") -> attributeJson.put(
                                            "address1",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("Address Line 2") -> attributeJson.put(
                                            "address2",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("City") -> attributeJson.put(
                                            "cityStateZip",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("Zip") -> attributeJson.put(
                                            "zipCode",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )

                                        key.startsWith("Monogram") -> attributeJson.put(
                                            "MONOGRAM",
                                            text_edit_info.optJSONObject(key)
                                                ?.get("txt") ?: ""
                                        )
                                    }
                                }
                            }
                            originalShippingAddress.loadByJson(attributeJson)
                            MDUpsellManager.getInstance().shippingAddress =
                                originalShippingAddress
                        }
                        // In both address paths the return address JSON is stored on the holiday
                        // cart as it was read.
                        MDHolidayCardCart.getInstance()
                            .putReturningAddressJSON(returnAddressJson)
                    } else {
                        // Without a return address, the original shipping address is restored and
                        // the stored return address is cleared with null.
                        MDUpsellManager.getInstance()
                            .setShippingAddress(MDUpsellManager.getInstance().originalShippingAddress)
                        MDHolidayCardCart.getInstance()
                            .putReturningAddressJSON(null)
                    }
                    // Create preview item
                    createPreviewCartItem(sizeJson)
                }
            }

            MDProductItemType.PopSocketItem -> {
                // firstJson supplies the template name, count and photos. The template name is
                // used whole here, not cut at the first dot as for masks and journals.
                val props: JSONObject = firstJson!!
                val sku = skuInfo!!.sku
                val templateId = props.optString("template_name")
                val popSocketItem =
                    PopSocketItem(templateId)
                val productCount = props.getInt("count")
                popSocketItem.skuKey = sku
                popSocketItem.quantity = productCount
                val photos = props.optJSONArray("photos")
                // photos is required here: a missing array throws when its length is read.
                var length = photos.length()
                for (i in 0 until length) {
                    val photoJson = photos.getJSONObject(i)
                    val cartItem = createCartItem(photoJson)
                    val slotId = photoJson.optString("slot_id")
                    applyPhotoEditInfo(cartItem, skuInfo, photoJson)
                    // As in the mask branch, setCount runs after applyPhotoEditInfo, so every
                    // photo carries the product count for the sku.
                    cartItem.setCount(productCount, sku)
                    MDCart.getInstance().addItemIfAbsent(cartItem)
                    val photo = PopSocketPhoto()
                    photo.slot = slotId
                    photo.photoId = cartItem.itemId
                    val sizeMeta = cartItem.getSizeMeta(sku)
                    if (null != sizeMeta) {
                        photo.editMeta = sizeMeta
                    }
                    popSocketItem.cartItems.add(cartItem)
                    popSocketItem.addPhoto(photo)
                }
                val cartItem = createPreviewCartItem(props)
                // label holds the preview cart item's id, or null when the JSON has no preview
                // guid.
                popSocketItem.label = cartItem?.itemId
                PopSocketItemManager.getInstance().itemMap[popSocketItem.templateId] = popSocketItem
                PopSocketItemManager.getInstance().currentTemplateId = popSocketItem.templateId
                TemplateManager.getInstance().currentTemplateId = popSocketItem.templateId
                // last() throws NoSuchElementException when the photos array was empty.
                MDUpsellManager.getInstance().cartItem = popSocketItem.cartItems.last()
            }

            MDProductItemType.UucdItem -> {
                // Inside the inner apply, names(), getString and getJSONObject with string keys
                // act on MDSelfServiceManager.selfServiceJson, not on itemArray.
                itemArray.apply {
                    // info from previous ghost item
                    MDSelfServiceManager.selfServiceJson.apply {
                        // final product json
                        MDUpsellManager.getInstance().lastProductJson = JSONObject()

                        val sizeKey: String =
                            itemArray.getJSONObject(0)?.getJSONObject("sizes")?.names()?.getString(0) ?: return
                        var pItemId = ""

                        val json: JSONObject? =
                            itemArray.getJSONObject(0)?.getJSONObject("sizes")?.getJSONObject(sizeKey)

                        val ucdTemplate: UCDTemplate?
                        val ucdConfig: UCDConfigurations?
                        if (names() != null) {
                            pItemId = getString("item_id")
                            // fromJson may give null, in which case copy is skipped and the
                            // template stays null.
                            ucdTemplate = UCDTemplate.fromJson(getJSONObject("ucd_data").toString())
                                ?.copy(itemId = pItemId)
                            ucdConfig =
                                GSONUtil.getGsonInstance().fromJson(
                                    getJSONObject("ucd_config").toString(),
                                    UCDConfigurations::class.java
                                )
                        } else {
                            if (json != null) {
                                json.getJSONObject("uucd_properties")?.getString("item_id")?.let {
                                    pItemId = it
                                }
                            }
                            ucdTemplate = ucdFullData?.ucdTemplate
                            ucdConfig = ucdFullData?.ucdConfigurations
                        }
                        // The size entry's uucd_properties override the overlay id, sku id and
                        // default canvas layout on the config. getString throws when overlay_id or
                        // sku_id is missing, while canvas_layout_id uses optString.
                        ucdConfig?.subPart1?.selectUucdOverlayId =
                            json?.getJSONObject("uucd_properties")?.getString("overlay_id")
                        ucdConfig?.subPart1?.selectSkuId =
                            json?.getJSONObject("uucd_properties")?.getString("sku_id")
                        ucdConfig?.canvasDefaultLayoutId =
                            json?.getJSONObject("uucd_properties")?.optString("canvas_layout_id")
                        // The resulting template and config replace
                        // MDSelfServiceManager.ucdFullData, whichever source they came from.
                        MDSelfServiceManager.ucdFullData = UCDFullData(
                            ucdTemplate,
                            ucdConfig
                        )
                        // The product combines item id, count, uucd_properties with item_id
                        // written into it (which changes the size entry itself), the template JSON
                        // from toXmlJson when it gives one, and photos and safe_areas defaulting
                        // to empty arrays. When json is null, count and uucd_properties are left
                        // out, since put with a null value stores nothing.
                        val product = JSONObject().apply {
                            put("item_id", pItemId)
                            put("count", json?.getInt("count"))
                            put("uucd_properties", json?.getJSONObject("uucd_properties")?.put("item_id", pItemId))
                            if (ucdTemplate != null) {
                                val xmlJson = ucdTemplate.toXmlJson(ucdConfig)

                                if (xmlJson != null)
                                    put("uucd_template", JSONObject(xmlJson))
                            }

                            put("photos", json?.optJSONArray("photos") ?: JSONArray())
                            put("safe_areas", json?.optJSONArray("safe_areas") ?: JSONArray())
                        }
                        MDUpsellManager.getInstance().lastProductJson = product
                    }
                }
            }

            MDProductItemType.MultiCartItem -> {
                // Each item becomes a cart item of the sku, registered under the sku and its index.
                val addItem = MDCartSizeAdder(skuInfo!!.sku!!, skuInfo)
                for (i in 0 until itemArray.length()) {
                    addItem(i, itemArray.getJSONObject(i))
                }
            }

            // Only the first item is read; its sizes[sku] entry supplies the count, edit meta and
            // preview guid.
            MDProductItemType.SingleCartItem -> {
                itemArray.let {
                    val sku = skuInfo!!.sku
                    val props = it.getJSONObject(0)
                    var cartItem = createCartItem(props)
                    val skuJson = props.getJSONObject("sizes").getJSONObject(sku)
                    applyPhotoEditInfo(cartItem, skuInfo, skuJson)
                    MDCart.getInstance().addItemIfAbsent(cartItem)
                    // The new item becomes the current cart item before the preview is built from
                    // the same size entry.
                    MDUpsellManager.getInstance().cartItem = cartItem
                    createPreviewCartItem(skuJson)
                }
            }

            MDProductItemType.PcItem -> { // Do nothing
            }

            else -> return
        }
    }

    /**
     * Builds the image edit meta from the photo edit info JSON.
     * The frame size follows the requested frame style and the SKU's size.
     */
    fun createImageMeta(
        photoEditInfoJson: JSONObject,
        skuInfo: MDProductFactory.MDSKUInfo
    ): PhotoEditHelperBase.ImageMeta {
        // Fields missing from the JSON fall back to defaults: zoom 1, rotation and offsets from
        // optFloat, border 0 and no flips.
        val meta = PhotoEditHelperBase.ImageMeta()
        meta.relativeZoom = photoEditInfoJson.optFloat("relativeZoom", 1f)
        meta.rotation = photoEditInfoJson.optFloat("rotate")

        meta.relativeOffsetX = photoEditInfoJson.optFloat("relativeOffsetX")
        meta.relativeOffsetY = photoEditInfoJson.optFloat("relativeOffsetY")
        meta.flipped = JSONUtil.optBoolean(photoEditInfoJson, "flipped", false)
        meta.flippedV = JSONUtil.optBoolean(photoEditInfoJson, "flippedV", false)
        // grayed true gives filterEffect 1, otherwise 0; an explicit filterEffect key checked at
        // the end replaces this value.
        meta.filterEffect = if (JSONUtil.optBoolean(photoEditInfoJson, "grayed", false)) 1 else 0
        meta.border = photoEditInfoJson.optDouble("bdr", 0.0).toFloat()
        // Vertical puts the shorter side as width and horizontal the longer, whatever order the
        // sku gives them. For example, a 10x8 sku gives 8x10 for vertical and 10x8 for horizontal.
        // Any other style, or none, leaves targetSize unchanged.
        if (photoEditInfoJson.has("frame_style")) {
            if (photoEditInfoJson.optString("frame_style") == "vertical") {
                if (skuInfo.width.toFloat() > skuInfo.height.toFloat()) {
                    meta.size = SizeF(
                        skuInfo.height.toFloat(),
                        skuInfo.width.toFloat()
                    )
                } else {
                    meta.size = SizeF(
                        skuInfo.width.toFloat(),
                        skuInfo.height.toFloat()
                    )
                }
            } else if (photoEditInfoJson.optString("frame_style") == "horizontal") {
                if (skuInfo.width.toFloat() > skuInfo.height.toFloat()) {
                    meta.size = SizeF(
                        skuInfo.width.toFloat(),
                        skuInfo.height.toFloat()
                    )
                } else {
                    meta.size = SizeF(
                        skuInfo.height.toFloat(),
                        skuInfo.width.toFloat()
                    )
                }
            }
        }
        // Checked last so an explicit filterEffect wins over the value derived from grayed; for
        // example, grayed true with filterEffect 2 ends at 2.
        if (photoEditInfoJson.has("filterEffect")) {
            meta.filterEffect = photoEditInfoJson.optInt("filterEffect")
        }
        return meta
    }

    /**
     * Creates a cart item from item JSON data
     * @param itemJson JSON object containing item properties
     * @return Fully constructed CartItem instance
     */
    @Throws(JSONException::class)
    fun createCartItem(itemJson: JSONObject): MDCart.MDCartItem {
        val cartItem = MDCart.MDCartItem()
        // itemID, itemUploadTime, guid and itemSource are required; getString throws JSONException
        // when any is missing, and handleItemsData passes that on.
        cartItem.itemId = itemJson.getString("itemID")
        cartItem.selectedPhoto.setUploadCompleted(true)
        cartItem.selectedPhoto.uploadTime = itemJson.getString("itemUploadTime")
        cartItem.selectedPhoto.guid = (itemJson.getString("guid"))
        cartItem.isSlazzer = itemJson.optBooleanCompat("isSlazzerPhoto")
        // The item source is required, but reordered items always come from JallaTor
        itemJson.getString("itemSource")
        cartItem.source = Source.JallaTor
        var source = cartItem.source
        if (source == null) {
            source = Source.Local
        }
        cartItem.selectedPhoto.source = source
        // is_duplicate reads as false when the key is missing.
        cartItem.isDuplicate = itemJson.optBoolean("is_duplicate")
        return cartItem
    }

    /**
     * Applies photo editing information to a cart item
     * @param cartItem The cart item to update
     * @param skuInfo The SKU information of the size
     * @param photoEditInfoJson JSON containing photo edit information
     */
    fun applyPhotoEditInfo(
        cartItem: MDCart.MDCartItem,
        skuInfo: MDProductFactory.MDSKUInfo,
        photoEditInfoJson: JSONObject
    ) {
        // updateUpsellInfo runs before the size is set. setSizeWithMeta then stores, under
        // skuInfo.sku, the JSON's count (0 when missing) together with a meta built from the same
        // JSON and SKU.
        cartItem.updateUpsellInfo()
        cartItem.setSizeWithMeta(
            skuInfo.sku,
            photoEditInfoJson.optInt("count"),
            createImageMeta(photoEditInfoJson, skuInfo)
        )
    }

    /**
     * Creates a placeholder cart item for samples
     * @return CartItem configured as a sample photo
     */
    fun createPlaceholderCartItem(): MDCart.MDCartItem {
        val cartItem = MDCart.MDCartItem()
        // The upload time is a fourteen-digit yyyyMMddHHmmss timestamp formatted with Locale.US,
        // and the item id is derived from it by FBYMD5Utils.
        val uploadTime =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        cartItem.itemId = FBYMD5Utils.getStringHash(uploadTime)
        cartItem.selectedPhoto.setUploadCompleted(true)
        cartItem.selectedPhoto.uploadTime = uploadTime
        // This guid is the value handleItemsData checks on the first item before adding a
        // placeholder; the image size and file size are fixed values.
        cartItem.selectedPhoto.guid = "ffffffff-ffff-ffff-ffff-ffffffffffff"
        cartItem.setImageSize(100, 100, true)
        cartItem.fileSize = "1000"
        cartItem.source = Source.Local
        var source = cartItem.source
        if (source == null) {
            source = Source.Local
        }
        cartItem.selectedPhoto.source = source
        cartItem.setRendered(true)
        cartItem.updateUpsellInfo()
        cartItem.isSamplePhoto = true
        return cartItem
    }

    /**
     * Creates a preview cart item from upsell item JSON
     * @param upsellItemJson JSON containing upsell item data
     * @return Configured CartItem for preview, or null if data is invalid
     */
    fun createPreviewCartItem(upsellItemJson: JSONObject): MDCart.MDCartItem? {
        // previewGuid is checked before preview_guid. An empty guid, or neither key, returns null
        // with no side effects.
        val guid: String? = if (upsellItemJson.has("previewGuid")) {
            upsellItemJson.optString("previewGuid")
        } else if (upsellItemJson.has("preview_guid")) {
            upsellItemJson.optString("preview_guid")
        } else null
        if (!TextUtils.isEmpty(guid)) {
            // The preview photo uses MDCart's previewPath as its name, id and path with a fixed
            // guid, and createItemFromJallaTorPhoto builds the cart item from it. The real preview
            // guid replaces that guid below.
            val path = MDCart.getInstance().previewPath
            val photo = Photo()
            photo.name = path
            photo.id = path
            photo.path = path
            photo.from = Source.JallaTor
            photo.guid = "UNF"
            val item = MDCart.getInstance().createItemFromJallaTorPhoto(
                photo.path,
                photo.path,
                photo
            )
            item.updateUpsellInfo()
            item.isJustForPreview = true
            var cid = "";
            if (MDUpsellManager.getInstance().cartItem != null) {
                cid = MDUpsellManager.getInstance().cartItem.itemId;
            }
            // Each call replaces MDUpsellManager's localPhotoItemId, so when a branch builds
            // several previews the last one remains.
            MDUpsellManager.getInstance().localPhotoItemId = (item.itemId)
            item.selectedPhoto.uploadTime = (SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()))
            item.selectedPhoto.guid = guid
            // guid is known to be non-empty here and uploadTime was just set, so the upload is
            // marked complete.
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(item.selectedPhoto.uploadTime)) {
                item.selectedPhoto.setUploadCompleted(true)
            }
            return item
        }
        return null
    }

    class MaskReorderHelper {
    }

    class JournalReorderHelper {
    }

    class DynamicReorderHelper {
    }
}
