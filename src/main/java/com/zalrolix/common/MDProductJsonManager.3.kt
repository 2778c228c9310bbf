package com.zalrolix.common

import android.text.TextUtils
import android.util.Size

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.FreeGiftProduct
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto
import com.zalrolix.ucd.model.UCDFullData

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MDProductJsonManager {
    var cartSyncPending = false
    var pendingResult: Any? = null
    var currentDataId: String? = null
    var currentGroupId: String? = null
    var isLoading = false
    var isSynced = false
    /**
     * This is keyed by cart item id. Each value is a product entry whose "params" object drives
     * the load below.
     */
    val productJsonMap = mutableMapOf<String, JSONObject>()
    val TAG = StatsHelper.TAG
    var ucdFullData: UCDFullData? = null
    var currentItemId: String? = null
    /**
     * This maps a dataId to the calendar book id that the load switches to.
     */
    val calendarIds: MutableMap<String, String> = mutableMapOf()
    var pendingJsonArray: JSONArray? = null
    val dataUpsellingIdMap: MutableMap<String, String> = LinkedHashMap()
    var cartItemIds: JSONArray? = null
    val bookRelationShip = ArrayList<Map<String, String?>>()

    val calBookItemMap: MutableMap<String, String> = LinkedHashMap()
    /**
     * This maps a dataId to the instant book id that the load switches to. Like the other
     * LinkedHashMap fields, it keeps insertion order.
     */
    val instantBookIds: MutableMap<String, String> = LinkedHashMap()

    val thumbnailSize = Size(82, 82)

    /**
     * This rebuilds the upsell product state for dataId, and for every cart item linked to it,
     * from the stored JSON. Each product type is restored into its own manager. A later entry of
     * the same type replaces the state set by an earlier one.
     */
    fun MDLoadItemFromJson(dataId: String) {
        checkProductJson(dataId)

        // Find items linked to this dataId
        val linkedCartItemIds = getLinkedCartItemIds(dataId) as ArrayList<String>

        // When nothing is linked, dataId itself is used as the cart item id.
        if (linkedCartItemIds.isEmpty()) {
            linkedCartItemIds.add(dataId)
        }

        for (cartItemId in linkedCartItemIds) {
            val popJsonObj = productJsonMap[cartItemId]
            // Ids with no stored JSON are skipped silently, as are entries without a params
            // object.
            if (popJsonObj == null) {
                continue
            }

            val jsonObject = popJsonObj.optJSONObject("params") ?: continue;

            // optString and optInt give "" and 0 when the keys are absent. These values then
            // become the sku key and count for every branch.
            val defaultSkuKey = jsonObject.optString("sku_key")
            val defaultCount = jsonObject.optInt("count")
            // product_type is read both ways because an in-memory entry can hold the enum object
            // itself, while a stored or parsed entry holds its name. valueOf throws
            // IllegalArgumentException for an empty or unknown name, which aborts the whole load.
            val upsellTypeObj = jsonObject.opt("product_type")
            var upsellType = if (upsellTypeObj is MD_UPSELL_TYPE) {
                upsellTypeObj
            } else {
                val typeName = jsonObject.optString("product_type")
                MD_UPSELL_TYPE.valueOf(typeName)
            }

            val cartItemsJsonArray = jsonObject.optJSONArray("item_class_json")
            val productItemType = toProductItemType(upsellType)

            when (productItemType) {
                MDProductItemType.MDCartItemList -> {
                    if (cartItemsJsonArray != null) {
                        val cartItems = ArrayList<MDCart.MDCartItem>()

                        for (i in 0 until cartItemsJsonArray.length()) {
                            val cartItemJsonObject = cartItemsJsonArray.optJSONObject(i)
                            val cartItem = MDCart.MDCartItem(cartItemJsonObject)
                            cartItem.setCount(defaultCount, defaultSkuKey)
                            // Each item is registered under the sku key followed by its index. For
                            // example, sku key "S" and index 3 give "S3".
                            MDUpsellManager.getInstance()
                                .putItemId(defaultSkuKey + cartItem.index, cartItem)
                            cartItems.add(cartItem)
                        }

                        replaceCartItems(cartItems)
                    }
                }
                MDProductItemType.MDCartItem -> {
                    // Only the first element is used. If the array is missing or empty, the item
                    // is built from null.
                    val cartItemJsonObject = cartItemsJsonArray?.optJSONObject(0)
                    val cartItem = MDCart.MDCartItem(cartItemJsonObject)
                    cartItem.setCount(defaultCount, defaultSkuKey)

                    MDUpsellManager.getInstance().setCartItemId(cartItem)
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    cartItems.add(cartItem)
                    replaceCartItems(cartItems)
                }
                MDProductItemType.MDPopSocketItem -> {
                    val popSocketJson = cartItemsJsonArray?.optJSONObject(0)
                    val popSocketObj = PopSocketItem()
                    val photos = ArrayList<PopSocketPhoto>()
                    popSocketObj.photos = photos
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    popSocketObj.cartItems = cartItems
                    // This throws NullPointerException when item_class_json is missing or its
                    // first element is not an object.
                    popSocketObj.templateId = popSocketJson!!.optString("template")
                    popSocketObj.quantity = popSocketJson.optInt("quantity", 0)
                    val photosJson = popSocketJson.optJSONArray("photos")
                    if (photosJson != null) {
                        photos.clear()
                        for (i in 0 until photosJson.length()) {
                            val photoJson = photosJson.optJSONObject(i)
                            if (photoJson != null) {
                                val photo = PopSocketPhoto()
                                photo.slot = photoJson.optString("slot")
                                photo.photoId = photoJson.optString("photo_id")
                                val editJson = photoJson.optJSONObject("edit")
                                if (editJson != null) {
                                    // A photo with an "edit" object starts ungrayed, then takes
                                    // its values from the JSON. Missing offsets and rotation
                                    // default to 0 and zoom to 1, which is an unedited photo.
                                    val imageMeta = PhotoEditHelperBase.ImageMeta(0)
                                    photo.imageMeta = imageMeta
                                    imageMeta.grayed = 0
                                    // getBoolean throws JSONException when "grayed" is neither a
                                    // boolean nor the text "true" or "false". The catch then reads
                                    // it as a filter list, and only the first object in that list
                                    // decides: name "gray" gives 1, anything else gives 0.
                                    if (editJson.has("grayed")) {
                                        try {
                                            imageMeta.grayed = if (editJson.getBoolean("grayed")) 1 else 0
                                        } catch (e: JSONException) {
                                            // "grayed" may also be a list of filters
                                            try {
                                                val filters = editJson.optJSONArray("grayed")
                                                if (filters != null) {
                                                    for (j in 0 until filters.length()) {
                                                        val filter = filters.optJSONObject(j)
                                                        if (filter != null) {
                                                            imageMeta.grayed =
                                                                if (filter.optString("name", "") == "gray") 1 else 0
                                                            break
                                                        }
                                                    }
                                                }
                                            } catch (e1: Exception) {
                                            }
                                        }
                                    }
                                    imageMeta.flipped = editJson.optBoolean("flipped")
                                    imageMeta.offsetX = editJson.optDouble("relativeOffsetX", 0.0).toFloat()
                                    imageMeta.offsetY = editJson.optDouble("relativeOffsetY", 0.0).toFloat()
                                    imageMeta.rotation = editJson.optDouble("rotate", 0.0).toFloat()
                                    imageMeta.zoom = editJson.optDouble("relativeZoom", 1.0).toFloat()
                                }
                                photos.add(photo)
                            }
                        }
                    }
                    val cartItemsJson = popSocketJson.optJSONArray("cartitems")
                    if (cartItemsJson != null) {
                        cartItems.clear()
                        for (i in 0 until cartItemsJson.length()) {
                            val cartItemJson = cartItemsJson.optJSONObject(i)
                            if (cartItemJson != null) {
                                cartItems.add(MDCart.MDCartItem(cartItemJson))
                            }
                        }
                    }
                    // The item's own sku_key is set here but overwritten two lines down.
                    // replaceCartItems runs between them, and the final skuKey and quantity always
                    // come from params.
                    popSocketObj.skuKey = popSocketJson.optString("sku_key")
                    replaceCartItems(popSocketObj.cartItems)
                    popSocketObj.skuKey = defaultSkuKey
                    popSocketObj.quantity = defaultCount
                    // The template id is persisted under this key as well as set as the current
                    // template.
                    PersistData.instance()
                        .saveString("popsocket_current_template_id", popSocketObj.templateId)
                    TemplateManager.getInstance().currentTemplateId = popSocketObj.templateId
                    val map = PopSocketItemManager.getInstance().itemMap
                    // Items are keyed by template id, so loading the same template replaces the
                    // earlier item.
                    map[popSocketObj.templateId] = popSocketObj
                    // Every restored cart item gets the count and sku key from params, not the
                    // per-item values.
                    for (item in popSocketObj.cartItems) {
                        item.setCount(defaultCount, defaultSkuKey)
                    }

                    val upsellMngr = MDUpsellManager.getInstance()
                    // This is null when the JSON has no cart items.
                    upsellMngr.setCartItemId(popSocketObj.cartItems?.firstOrNull())
                }
                MDProductItemType.MDJournalItem -> {
                    val journalJson = cartItemsJsonArray?.optJSONObject(0)
                    val journalItem = JournalItem()
                    val photos = ArrayList<JournalPhoto>()
                    journalItem.photos = photos
                    val captions = ArrayList<JournalCaption>()
                    journalItem.captions = captions
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    journalItem.cartItems = cartItems
                    // Quantity is assigned three times. It ends at the params count set after
                    // replaceCartItems.
                    journalItem.quantity = 0
                    journalItem.templateId = journalJson!!.optString("template")
                    // The journal JSON uses the key "skukey", unlike the "sku_key" read elsewhere.
                    journalItem.skuKey = journalJson.optString("skukey")
                    journalItem.quantity = journalJson.optInt("quantity", 0)
                    journalItem.color = journalJson.optString("color")
                    val photosJson = journalJson.optJSONArray("photos")
                    if (photosJson != null) {
                        photos.clear()
                        for (i in 0 until photosJson.length()) {
                            val photoJson = photosJson.optJSONObject(i)
                            if (photoJson != null) {
                                val photo = JournalPhoto()
                                photo.slot = photoJson.optString("slot")
                                photo.photoId = photoJson.optString("photo_id")
                                val editJson = photoJson.optJSONObject("edit")
                                if (editJson != null) {
                                    val imageMeta = PhotoEditHelperBase.ImageMeta(0)
                                    photo.imageMeta = imageMeta
                                    imageMeta.grayed = 0
                                    if (editJson.has("grayed")) {
                                        try {
                                            imageMeta.grayed = if (editJson.getBoolean("grayed")) 1 else 0
                                        } catch (e: JSONException) {
                                            // "grayed" may also be a list of filters
                                            try {
                                                val filters = editJson.optJSONArray("grayed")
                                                if (filters != null) {
                                                    for (j in 0 until filters.length()) {
                                                        val filter = filters.optJSONObject(j)
                                                        if (filter != null) {
                                                            imageMeta.grayed =
                                                                if (filter.optString("name", "") == "gray") 1 else 0
                                                            break
                                                        }
                                                    }
                                                }
                                            } catch (e1: Exception) {
                                            }
                                        }
                                    }
                                    imageMeta.flipped = editJson.optBoolean("flipped")
                                    imageMeta.offsetX = editJson.optDouble("relativeOffsetX", 0.0).toFloat()
                                    imageMeta.offsetY = editJson.optDouble("relativeOffsetY", 0.0).toFloat()
                                    imageMeta.rotation = editJson.optDouble("rotate", 0.0).toFloat()
                                    imageMeta.zoom = editJson.optDouble("relativeZoom", 1.0).toFloat()
                                }
                                photos.add(photo)
                            }
                        }
                    }
                    val textsJson = journalJson.optJSONArray("texts")
                    if (textsJson != null) {
                        captions.clear()
                        for (i in 0 until textsJson.length()) {
                            val textJson = textsJson.optJSONObject(i)
                            if (textJson != null) {
                                val caption = JournalCaption()
                                // This removes every U+00A4 character from the serialized caption
                                // before it is parsed again.
                                val cleanedJson = textJson.toString().replace(Regex("\\u00A4"), "")
                                try {
                                    caption.json = JSONObject(cleanedJson)
                                    // strip leading line breaks from the caption text
                                    var text = caption.text
                                    // Only leading "\n" characters are removed, one per pass. For
                                    // example, "\n\nHi" becomes "Hi", while a leading "\r\n"
                                    // stays.
                                    while (!TextUtils.isEmpty(text) && text.startsWith("\n")) {
                                        text = text.replaceFirst("\n", "")
                                    }
                                    caption.json.put("str", text)
                                } catch (e: JSONException) {
                                    LoggerUtil.logException("exception:", e)
                                }
                                captions.add(caption)
                            }
                        }
                    }
                    val cartItemsJson = journalJson.optJSONArray("cartitems")
                    if (cartItemsJson != null) {
                        cartItems.clear()
                        for (i in 0 until cartItemsJson.length()) {
                            val cartItemJson = cartItemsJson.optJSONObject(i)
                            if (cartItemJson != null) {
                                cartItems.add(MDCart.MDCartItem(cartItemJson))
                            }
                        }
                    }
                    replaceCartItems(journalItem.cartItems)
                    journalItem.quantity = defaultCount
                    JournalItemManager.getInstance().setCurrentJournalItem(journalItem)
                    TemplateManager.getInstance().currentTemplateId = journalItem.templateId
                }
                MDProductItemType.MDPhotoBundleItem -> {
                    val photoBundleJson = cartItemsJsonArray?.optJSONObject(0)
                    val photoBundleItem = PhotoBundleItem(0)
                    val photos = ArrayList<PhotoBundlePhoto>()
                    photoBundleItem.photos = photos
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    photoBundleItem.cartItems = cartItems
                    photoBundleItem.templateId = photoBundleJson!!.optString("template")
                    val photosJson = photoBundleJson.optJSONArray("photos")
                    if (photosJson != null) {
                        photos.clear()
                        for (i in 0 until photosJson.length()) {
                            val photoJson = photosJson.optJSONObject(i)
                            if (photoJson != null) {
                                val photo = PhotoBundlePhoto()
                                photo.slot = photoJson.optString("slot")
                                photo.photoId = photoJson.optString("photo_id")
                                // A missing width or height is read as 0.
                                photo.photoWidth = photoJson.optInt("photo_width")
                                photo.photoHeight = photoJson.optInt("photo_height")
                                val editJson = photoJson.optJSONObject("edit")
                                if (editJson != null) {
                                    val imageMeta = PhotoEditHelperBase.ImageMeta(0)
                                    photo.imageMeta = imageMeta
                                    imageMeta.grayed = 0
                                    if (editJson.has("grayed")) {
                                        try {
                                            imageMeta.grayed = if (editJson.getBoolean("grayed")) 1 else 0
                                        } catch (e: JSONException) {
                                            // "grayed" may also be a list of filters
                                            try {
                                                val filters = editJson.optJSONArray("grayed")
                                                if (filters != null) {
                                                    for (j in 0 until filters.length()) {
                                                        val filter = filters.optJSONObject(j)
                                                        if (filter != null) {
                                                            imageMeta.grayed =
                                                                if (filter.optString("name", "") == "gray") 1 else 0
                                                            break
                                                        }
                                                    }
                                                }
                                            } catch (e1: Exception) {
                                            }
                                        }
                                    }
                                    imageMeta.flipped = editJson.optBoolean("flipped")
                                    // Only the photo bundle reads a vertical flip.
                                    imageMeta.flippedV = editJson.optBoolean("flippedV")
                                    imageMeta.offsetX = editJson.optDouble("relativeOffsetX", 0.0).toFloat()
                                    imageMeta.offsetY = editJson.optDouble("relativeOffsetY", 0.0).toFloat()
                                    imageMeta.rotation = editJson.optDouble("rotate", 0.0).toFloat()
                                    imageMeta.zoom = editJson.optDouble("relativeZoom", 1.0).toFloat()
                                }
                                photos.add(photo)
                            }
                        }
                    }
                    val cartItemsJson = photoBundleJson.optJSONArray("cartitems")
                    if (cartItemsJson != null) {
                        cartItems.clear()
                        for (i in 0 until cartItemsJson.length()) {
                            val cartItemJson = cartItemsJson.optJSONObject(i)
                            if (cartItemJson != null) {
                                cartItems.add(MDCart.MDCartItem(cartItemJson))
                            }
                        }
                    }
                    replaceCartItems(photoBundleItem.cartItems)
                    TemplateManager.getInstance().currentTemplateId = photoBundleItem.templateId
                    PhotoBundleItemManager.getInstance().items[photoBundleItem.templateId] =
                        photoBundleItem
                    // This throws IndexOutOfBoundsException when the JSON has no cart items. The
                    // count below is applied to the manager's cart item after this call.
                    MDUpsellManager.getInstance().setCartItemId(photoBundleItem.cartItems[0])
                    MDUpsellManager.getInstance().cartItem.setCount(defaultCount, defaultSkuKey)
                }
                MDProductItemType.MDMaskItem -> {
                    val maskItemJson = cartItemsJsonArray?.optJSONObject(0)
                    val maskItem = MaskItem(0)
                    val photos = ArrayList<MaskPhoto>()
                    maskItem.photos = photos
                    val captions = ArrayList<MaskCaption>()
                    maskItem.captions = captions
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    maskItem.cartItems = cartItems
                    // Quantities are copied key by key. A value that is not numeric becomes 0.
                    val quantities = HashMap<String, Int>()
                    maskItem.quantities = quantities
                    maskItem.modified = false
                    maskItem.templateId = maskItemJson!!.optString("template")
                    maskItem.color = maskItemJson.optString("color")
                    maskItem.uid = maskItemJson.optString("uid")
                    maskItem.skuKey = maskItemJson.optString("sku_key")
                    val photosJson = maskItemJson.optJSONArray("photos")
                    if (photosJson != null) {
                        photos.clear()
                        for (i in 0 until photosJson.length()) {
                            val photoJson = photosJson.optJSONObject(i)
                            if (photoJson != null) {
                                val photo = MaskPhoto()
                                photo.slot = photoJson.optString("slot")
                                photo.photoId = photoJson.optString("photo_id")
                                val editJson = photoJson.optJSONObject("edit")
                                if (editJson != null) {
                                    val imageMeta = PhotoEditHelperBase.ImageMeta(0)
                                    photo.imageMeta = imageMeta
                                    imageMeta.grayed = 0
                                    if (editJson.has("grayed")) {
                                        try {
                                            imageMeta.grayed = if (editJson.getBoolean("grayed")) 1 else 0
                                        } catch (e: JSONException) {
                                            // "grayed" may also be a list of filters
                                            try {
                                                val filters = editJson.optJSONArray("grayed")
                                                if (filters != null) {
                                                    for (j in 0 until filters.length()) {
                                                        val filter = filters.optJSONObject(j)
                                                        if (filter != null) {
                                                            imageMeta.grayed =
                                                                if (filter.optString("name", "") == "gray") 1 else 0
                                                            break
                                                        }
                                                    }
                                                }
                                            } catch (e1: Exception) {
                                            }
                                        }
                                    }
                                    imageMeta.flipped = editJson.optBoolean("flipped")
                                    imageMeta.offsetX = editJson.optDouble("relativeOffsetX", 0.0).toFloat()
                                    imageMeta.offsetY = editJson.optDouble("relativeOffsetY", 0.0).toFloat()
                                    imageMeta.rotation = editJson.optDouble("rotate", 0.0).toFloat()
                                    imageMeta.zoom = editJson.optDouble("relativeZoom", 1.0).toFloat()
                                }
                                photos.add(photo)
                            }
                        }
                    }
                    val textsJson = maskItemJson.optJSONArray("texts")
                    if (textsJson != null) {
                        captions.clear()
                        for (i in 0 until textsJson.length()) {
                            val textJson = textsJson.optJSONObject(i)
                            if (textJson != null) {
                                captions.add(MaskCaption(textJson))
                            }
                        }
                    }
                    val cartItemsJson = maskItemJson.optJSONArray("cartitems")
                    if (cartItemsJson != null) {
                        cartItems.clear()
                        for (i in 0 until cartItemsJson.length()) {
                            val cartItemJson = cartItemsJson.optJSONObject(i)
                            if (cartItemJson != null) {
                                cartItems.add(MDCart.MDCartItem(cartItemJson))
                            }
                        }
                    }
                    val quantitiesJson = maskItemJson.optJSONObject("quantities")
                    if (quantitiesJson != null) {
                        quantities.clear()
                        val keys = quantitiesJson.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            quantities[key] = quantitiesJson.optInt(key)
                        }
                    }
                    replaceCartItems(maskItem.cartItems)
                    // The params count and sku key are applied after the cart items are replaced.
                    maskItem.setQuantity(defaultCount, defaultSkuKey)
                    MaskItemManager.getInstance().setCurrentMaskItem(maskItem)
                    TemplateManager.getInstance().currentTemplateId = maskItem.templateId
                }
                MDProductItemType.MDDynamicItem -> {
                    val dynamicItem = DynamicItem(cartItemsJsonArray?.optJSONObject(0))
                    replaceCartItems(dynamicItem.cartItems)
                    dynamicItem.setQuantity(defaultCount)
                    DynamicItemManager.getInstance().putItem(dynamicItem, dynamicItem.templateName)
                    TemplateManager.getInstance().currentTemplateId = dynamicItem.templateName
                    DynamicPCUManager.getInstance().setSkuKey(dynamicItem.skuKey)
                    // This throws IndexOutOfBoundsException when the item has no cart items.
                    MDUpsellManager.getInstance().setCartItemId(dynamicItem.cartItems[0])
                    // The item's own quantity and sku key are pushed to the cart item only when it
                    // has no template name.
                    if (dynamicItem.templateName.isNullOrEmpty()) {
                        MDUpsellManager.getInstance().getCartItem().setCount(
                            dynamicItem.quantity,
                            dynamicItem.skuKey
                        )
                    }
                    DynamicPCUManager.getInstance().currentTemplateId = dynamicItem.templateName
                    // The same instance is also registered under the group's default template, so
                    // both names lead to one item.
                    if ((dynamicItem.groupDefaultTemplate != null) && (dynamicItem.groupDefaultTemplate.isNotEmpty())) {
                        DynamicItemManager.getInstance()
                            .putItem(dynamicItem, dynamicItem.groupDefaultTemplate)
                    }
                }
                MDProductItemType.MDGiftCardItem -> {
                    if (cartItemsJsonArray != null) {
                        val cartItemJsonObject = cartItemsJsonArray.optJSONObject(0)
                        if (cartItemJsonObject != null) {
                            // Both the item and the gift product are stored as JSON strings and
                            // parsed with Gson.
                            MDUpsellManager.getInstance().giftCartItem =
                                GSONUtil.getGsonInstance().fromJson(
                                    cartItemJsonObject.optString("item"), Item::class.java
                                )
                            MDUpsellManager.getInstance().giftCartItem.quantity = defaultCount
                            MDUpsellManager.getInstance().freeGiftProduct =
                                GSONUtil.getGsonInstance().fromJson(
                                    cartItemJsonObject.optString("gift_product"),
                                    FreeGiftProduct::class.java
                                )
                        }
                    }
                }
                MDProductItemType.MDSelfInkStampItem -> {
                    val cardItem = MDSelfInkStampCart.CardItem()

                    if (cartItemsJsonArray != null) {
                        cartItemsJsonArray.optJSONObject(0)?.let {
                            val addressArray = it.optJSONArray("addressInfo")
                            addressArray?.let {
                                for (i in 0 until it.length()) {
                                    cardItem.addressCaptions.add(
                                        MDFieldsCaptionItem.fromJson(
                                            it.optJSONObject(i)
                                        )
                                    )
                                }
                            }
                        }
                    }

                    cardItem.ucdId = cartItemsJsonArray?.optJSONObject(0)?.optString("ucdid")
                    cardItem.templateId =
                        cartItemsJsonArray?.optJSONObject(0)?.optString("design_id")

                    if (cartItemsJsonArray != null) {
                        cartItemsJsonArray.optJSONObject(0)?.let {
                            // A missing raster_id becomes -1. If the first element is missing, the
                            // CardItem's own default stays.
                            cardItem.rasterId = it.optInt("raster_id", -1)
                        }
                    }

                    cardItem.designData =
                        cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("design_data")

                    cardItem.quantity = defaultCount

                    // Drop an existing item with the same template, together with its saved file
                    val selfInkStampCart = MDSelfInkStampCart.getInstance()
                    val templateId = cardItem.templateId
                    // This removes any earlier item with the same template id under the items
                    // lock, so the cart keeps one item per template. TextUtils.equals also matches
                    // two null ids. A failed file delete is only logged, and the old item is still
                    // removed.
                    try {
                        synchronized(selfInkStampCart.items) {
                            val oldItem = selfInkStampCart.items.firstOrNull {
                                TextUtils.equals(it.templateId, templateId)
                            }
                            if (oldItem != null) {
                                try {
                                    // The saved file for a template is the folder path followed by
                                    // the template id and ".csl". For example, template "T1" gives
                                    // <folder>T1.csl.
                                    val path = selfInkStampCart.getFolderPath(selfInkStampCart.folderName) +
                                            oldItem.templateId + ".csl"
                                    val file = File(path)
                                    if (file.exists() && file.isFile) {
                                        file.delete()
                                    }
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception", e)
                                }
                                selfInkStampCart.items.remove(oldItem)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // The new item is added outside the lock, after the old one is gone, and also
                    // becomes the default item.
                    MDSelfInkStampCart.getInstance().addItem(cardItem)
                    MDSelfInkStampCart.getInstance().defaultItem = cardItem
                }
                MDProductItemType.MDHolidayCardItem -> {
                    var m_Count = defaultCount
                    val cardItem =
                        MDHolidayCardCart.CardItem(cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("cardItem"))
                    // Quantity always comes from params, not from the stored card item.
                    cardItem.quantity = m_Count
                    val photoItem =
                        MDHolidayCardCart.PhotoItem(cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("photoItem"))
                    saveHolidayCardItem(cardItem, photoItem)
                    MDHolidayCardCart.getInstance().setSelectedCardItem(cardItem)
                    MDHolidayCardCart.getInstance().setLastEditTemplateId(cardItem.getTemplateId())

                    val raJson =
                        cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("returnAddressItem")
                    // With no return address, or one with an empty LTID, the shipping address goes
                    // back to the original one. Otherwise the stored address becomes the current
                    // address info.
                    if (raJson != null) {
                        MDHolidayCardCart.getInstance().setLastEditRATemplateId(
                            raJson.optString(MDHolidayCardAddressDesignTemplate.LTID)
                        )
                        if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().getLastEditRATemplateId())) {
                            MDUpsellManager.getInstance()
                                .setShippingAddress(MDUpsellManager.getInstance().originalShippingAddress)
                        } else {
                            val raItem = MDTemplateAddressInfo()
                            val addressObj = raJson.optJSONObject("addressInfo")
                            raItem.loadByJson(addressObj)
                            MDUpsellManager.getInstance().currentAddressInfo = raItem
                        }
                    } else {
                        MDUpsellManager.getInstance()
                            .setShippingAddress(MDUpsellManager.getInstance().originalShippingAddress)
                    }

                    // update md cart path
                    MDCart.getInstance().previewPath = getThumbnailUrl(dataId)
                }
                MDProductItemType.MDUucdItem -> {
                    val productJson = MDUpsellManager.getInstance()
                    val productObj = jsonObject.optJSONObject("uucd_properties")
                    if (productObj != null) {
                        try {
                            // The template is a JSON string on the top-level entry, not inside
                            // params. It is parsed and nested into the properties under
                            // "uucd_template". If it is missing or unparsable, this is logged and
                            // the properties are kept without it.
                            val ucdProductJson =
                                productJsonMap[cartItemId]?.optString("uucd_template")
                            productObj.put("uucd_template", JSONObject(ucdProductJson!!))
                        } catch (e: Exception) {
                            LoggerUtil.logException("parseItemJsonToItem", e)
                        }
                    }
                    // This is null when params has no uucd_properties object, which clears any
                    // earlier value.
                    productJson.uucdProperties = productObj
                }

                MDProductItemType.MDCalendarItem -> {
                    val bookType = CALPhotoBook.CALBookType.RectangleCalendar
                    // Book ids are keyed by dataId, not by the cart item id. switchToBook
                    // returning null leaves the book unchanged.
                    val bookId = calendarIds[dataId]

                    val mngr = CALPhotoBookManager.getInstance(bookType)
                    val book = mngr.switchToBook(bookId)
                    if (book != null) {
                        book.quantity = defaultCount
                        book.save()

                        val eventParams: MutableMap<String, String> = HashMap()
                        // getString throws JSONException when the key is absent. By then the
                        // book's quantity has already been saved, but the event params are not set
                        // and the load stops.
                        eventParams["upsell_source"] = jsonObject.getString("upsell_source")
                        eventParams["upsell_workflow"] = jsonObject.getString("upsell_workflow")
                        CALDeveloperPreferences.getInstance(bookType)
                            .setUpsellEventParams(eventParams)
                    }
                }
                MDProductItemType.MDInstantBookItem -> {
                    val bookType = CALPhotoBook.CALBookType.InstantBook
                    val bookId = instantBookIds[dataId]

                    val mngr = CALPhotoBookManager.getInstance(bookType)
                    val book = mngr.switchToBook(bookId)
                    if (book != null) {
                        book.quantity = defaultCount
                        book.save()

                        val eventParams: MutableMap<String, String> = HashMap()
                        eventParams["upsell_source"] = jsonObject.getString("upsell_source")
                        eventParams["upsell_workflow"] = jsonObject.getString("upsell_workflow")
                        CALDeveloperPreferences.getInstance(bookType)
                            .setUpsellEventParams(eventParams)
                    }
                }
            }
        }
    }
}
