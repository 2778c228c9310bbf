package com.zalrolix.common

import android.text.TextUtils
import android.util.Size
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.getUpsellProductTypeId
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.utils.checkCrucialData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object MDProductJsonManager {
    private lateinit var TAG: String
    /**
     * Keyed by data id. Insertion order is kept.
     */
    val productJsonMap = LinkedHashMap<String, Any?>()
    /**
     * Keyed by real cart item id; the value is the book id passed to loadBook.
     */
    val calendarIds = LinkedHashMap<String, Any?>()
    val instantBookIds = LinkedHashMap<String, Any?>()
    private var currentDataId: String? = null
    private var currentDataId2: String? = null
    private var currentItemId: String? = null
    private var currentGroupId: String? = null
    var ucdFullData: UCDFullData? = null
        private set
    private lateinit var thumbnailSize: Size
    /**
     * Returns at once, and the caching runs later on the main dispatcher.
     */
    fun cacheTempUcdData(dataId: String) {
        val mainScope = MainScope()
        mainScope.launch {
            cacheTempUcdDataTask(dataId)
        }
    }

    private fun parseProductJsonToProduct(dataId: String) {
        // Returns silently when the id has no stored JSON or that JSON has no "params".
        val productJson = productJsonMap[dataId] as JSONObject? ?: return
        val params = productJson.optJSONObject("params") ?: return
        val productInfoJson = params.optJSONObject("product_info_json")
        // The type may be stored as the enum itself or as its name. An unknown or empty name makes
        // valueOf throw IllegalArgumentException.
        val productType = (params.opt("product_type") as? MD_UPSELL_TYPE
            ?: MD_UPSELL_TYPE.valueOf(params.optString("product_type")))
        if (productInfoJson != null) {
            when (productType) {
                MD_UPSELL_TYPE.PCMD_PRODUCTS -> {
                    val productInfo = MDProductFactory.instance.createProductInfo(productInfoJson, MD_UPSELL_TYPE.PCMD_PRODUCTS)
                    MDUpsellManager.instance.setProductWithFrom(productType, productInfo, productInfo?.defaultValue)
                    val sku = params.optString("sku_key")

                    // Expects at least one category, with the first one a PCMDCategoryInfo;
                    // otherwise this throws.
                    val pcuPCMDCategory = productInfo.categories[0] as MDProductFactory.PCMDCategoryInfo
                    // When no item matches sku_key, selectedItem stays null and the case is
                    // logged, not thrown.
                    productInfo.selectedItem = pcuPCMDCategory.pcItems.firstOrNull { it.productId == sku }
                    if (productInfo.selectedItem == null) {
                        LoggerUtil.logException("parseProductJsonToProduct", Exception("PCItem is null, sku = $sku, pcItems = ${pcuPCMDCategory.pcItems}"))
                    }
                }
                MD_UPSELL_TYPE.UCDMD_PRODUCTS -> {
                    val productInfo = MDProductFactory.instance.createProductInfo(productInfoJson, MD_UPSELL_TYPE.UCDMD_PRODUCTS)
                    // When the factory set no item, one is built from the product's own fields so
                    // selectedItem is non-null before the product is handed to the manager.
                    if (productInfo.selectedItem==null ){
                        productInfo.selectedItem = MDProductFactory.PCMDItemInfo();
                        productInfo.selectedItem.slug = productInfo.slug;
                        productInfo.selectedItem.type = productInfo.entryType;
                        productInfo.selectedItem.banner = productInfo.resolvedBanner;
                        productInfo.selectedItem.productId = productInfo.productId;
                        productInfo.selectedItem.designId = productInfo.designId;
                    }
                    MDUpsellManager.instance.setProductWithFrom(productType, productInfo, productInfo?.defaultValue)
                    val slug = params.optString("slug")
                    if (slug != null && slug.isNotEmpty()) {
                        productInfo.categories?.let { categories ->
                            val ucdMdCategory = categories[0] as MDProductFactory.PCMDCategoryInfo
                            // A non-empty slug replaces the built item with the category item of
                            // that slug.
                            productInfo.selectedItem = ucdMdCategory.pcItems.firstOrNull { it.slug == slug }
                        }
                    }
                }
                else  -> {
                    val pcuName = productInfoJson.optString("pcu_name")
                    // Dynamic PCUs are registered with the factory instead of being set on the
                    // upsell manager. Their first sku takes sku_key and the current product's
                    // pcuName.
                    if (MDProductFactory.instance.isDynamicPcu(pcuName)) {
                        val productInfo =
                            MDProductFactory.instance.createProductInfo(productInfoJson, null)
                        val upsellSku = productInfo.getFirstSku()
                        if (upsellSku != null) {
                            upsellSku.sku = params.optString("sku_key")
                            upsellSku.configuration = MDUpsellManager.instance.getCurrentProduct()
                                .checkCrucialData().pcuName
                        }
                        MDProductFactory.instance.registerProduct(productInfo)
                    } else {
                        val productInfo = MDProductFactory.instance.createProductFromSkus(productInfoJson, false)
                        MDUpsellManager.instance.setProductWithFrom(
                            productType,
                            productInfo,
                            productInfo?.defaultValue
                        )
                    }
                }
            }
        } else {
            // Without product info json only these types are rebuilt, from their type alone
            when (productType) {
                // Without product_info_json, a holiday card or stationery product is set with only
                // its type; every other type is left unchanged.
                MD_UPSELL_TYPE.HOLIDAY_CARD -> {
                    val productInfo = MDProductFactory.MDProductInfo()
                    productInfo.upsellType = MD_UPSELL_TYPE.HOLIDAY_CARD
                    MDUpsellManager.instance.setProductAndRefresh(productInfo.upsellType, productInfo)
                }
                MD_UPSELL_TYPE.STATIONERY -> {
                    val productInfo = MDProductFactory.MDProductInfo()
                    productInfo.upsellType = MD_UPSELL_TYPE.STATIONERY
                    MDUpsellManager.instance.setProductAndRefresh(productInfo.upsellType, productInfo)
                }
                else -> {}
            }
        }
    }

    /**
     * The old entries with the same templateId and photoid are removed before adding, so the cart
     * holds one of each. The link to the photo is set first, so the saved card file includes it.
     */
    fun saveHolidayCardItem(cardItem: MDHolidayCardCart.CardItem, photoItem: MDHolidayCardCart.PhotoItem) {
        cardItem.photoItem = photoItem
        cardItem.photoItemId = photoItem.itemID
        MDHolidayCardCart.instance.deleteCardItem(cardItem.templateId)
        MDHolidayCardCart.instance.deletePhotoItem(photoItem.photoid)
        MDHolidayCardCart.instance.addCardItem(cardItem)
        MDHolidayCardCart.instance.addPhotoItem(photoItem)
        MDHolidayCardCart.instance.cardItem2File(cardItem)
        MDHolidayCardCart.instance.PhotoItem2File(photoItem)
    }

    /**
     * Rewrites json in place. It needs a non-empty "items" array, since getJSONArray and
     * getJSONObject(0) throw otherwise. It relies on calendarIds or instantBookIds already holding
     * an entry for realItemId.
     */
    private fun buildCartItemJson(json: JSONObject, realItemId: String, type:MD_UPSELL_TYPE ) {
        val itemsArray = json.getJSONArray("items")
        var cartItemJson = itemsArray.getJSONObject(0)
        // With several entries the loop never breaks, so the last entry that matches the type's
        // rule is used, and the first entry is used when none match. Every matching entry is
        // tagged with real_cart_item_id, not only the one chosen.
        if (itemsArray.length() > 1) {
            for (j in 0 until itemsArray.length()) {
                val tempJson = itemsArray.getJSONObject(j)
                when(toProductItemType(type)){
                    MDProductItemType.RECT_CALENDAR_TYPE ->{
                        if(tempJson.has("sizes") && !tempJson.isNull("sizes") ){
                            tempJson.put("real_cart_item_id", realItemId)
                            cartItemJson = tempJson
                            continue
                        }
                    }
                    MDProductItemType.INSTANT_BOOK_TYPE ->{
                        val tagItemUid = tempJson.optString("guid")
                        if (!TextUtils.isEmpty(tagItemUid)) {
                            // Only the entry with this fixed guid is chosen. Its count is replaced
                            // by the current instant book's quantity, or 0 when there is no book.
                            if (tagItemUid == "ffffffff-ffff-ffff-ffff-ffffffffffff") {
                                tempJson.put("real_cart_item_id", realItemId)
                                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).currentBook
                                tempJson.put("count", book?.quantity?:0)
                                cartItemJson = tempJson
                                continue
                            }
                        }
                    }
                    // Every entry matches here, so the last item in the array is always the one
                    // used.
                    MDProductItemType.SQUARE_BOOK_TYPE ->{
                        tempJson.put("real_cart_item_id", realItemId)
                        cartItemJson = tempJson
                        continue
                    }
                    else ->{
                        if(tempJson.has("tag_item_uid")) {
                            var relate_child_real_cart_item_id = tempJson.optString("tag_item_uid")
                            if (relate_child_real_cart_item_id.isNotEmpty() &&  relate_child_real_cart_item_id.length > 0) {
                                tempJson.put("real_cart_item_id", realItemId)
                                cartItemJson = tempJson
                                continue
                            }
                        }
                    }
                }
            }


        } else {
            cartItemJson = itemsArray.getJSONObject(0)
            cartItemJson.put("real_cart_item_id", realItemId)
        }

        var filteredCartItemJson = JSONObject()
        val  sizesObject   = cartItemJson.optJSONObject("sizes")
        if(sizesObject != null) {
            val sizesObjs = cartItemJson.getJSONObject("sizes")
            val nameList = sizesObjs.names()
            // Only the first key under "sizes" becomes sku_key, and its count is copied as a
            // string.
            val sku_key = nameList?.get(0).toString()
            val json = sizesObjs.getJSONObject(sku_key)
            filteredCartItemJson.put("sku_key", sku_key)
            filteredCartItemJson.put("count", json.optString("count"))
        }
        // This replaces any count taken from "sizes" with the entry's own count, which the loop
        // set from the book quantity.
        if(type == MD_UPSELL_TYPE.INSTANT_BOOK){
            filteredCartItemJson.put("count", cartItemJson.optString("count"))
        }
        filteredCartItemJson.put("is_save_for_late", false)
        when(toProductItemType(type)){
            MDProductItemType.INSTANT_BOOK_TYPE -> {
                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).loadBook(instantBookIds[realItemId] as String?)
                filteredCartItemJson.put("thumbnail_url", book?.thumbnailUrl)
            }
            MDProductItemType.RECT_CALENDAR_TYPE -> {
                val calendarId = calendarIds[realItemId] as String?
                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).loadBook(calendarId)
                filteredCartItemJson.put("thumbnail_url", book?.thumbnailUrl)
                filteredCartItemJson.put("is_premade", book?.isPremade)
            }
            MDProductItemType.PHONE_CASE_TYPE -> {
                val phoneCaseId = findPhoneCaseDataId()
                if (phoneCaseId.isNotEmpty() && phoneCaseId.length > 0) {
                    productJsonMap.let {
                        val json = productJsonMap[phoneCaseId] as JSONObject?
                        if (json != null) {
                            val paramsJson = json.optJSONObject("params")
                            if (paramsJson != null) {
                                // This changes the parent JSON held in productJsonMap. Each call
                                // appends realItemId to the parent's child list, so calling twice
                                // for the same item adds it twice.
                                var relateChildRealCartItemIds = paramsJson.optJSONArray("relate_child_real_cart_item_ids")
                                if (relateChildRealCartItemIds == null)
                                    relateChildRealCartItemIds = JSONArray()
                                relateChildRealCartItemIds.put(realItemId)
                                paramsJson.put("relate_child_real_cart_item_ids", relateChildRealCartItemIds)
                            }
                            filteredCartItemJson.put("relate_parent_real_cart_item", json)
                        }
                    }
                    filteredCartItemJson.put("relate_parent_real_cart_item_id", phoneCaseId)
                }
                val previewPath = MDCart.instance.getPreviewPath()
                filteredCartItemJson.put("thumbnail_url", previewPath)

            }
            MDProductItemType.STATIONERY -> {
                val upsellSku = MDUpsellManager.instance.getCurrentProduct().selectedItem
                if (upsellSku != null) {
                    filteredCartItemJson.put("slug", upsellSku.slug)
                }
            }
            else -> {
                val previewPath = MDCart.instance.getPreviewPath()
                filteredCartItemJson.put("thumbnail_url", previewPath)
            }
        }

        // A zero type id is replaced only for holiday cards and stationery.
        val productTypeId = MDUpsellManager.instance.getCurrentProduct()?.let {
            if(it.getUpsellProductTypeId() == 0 ) {
                when(type) {
                    MD_UPSELL_TYPE.HOLIDAY_CARD -> 1
                    MD_UPSELL_TYPE.STATIONERY -> 165
                    else -> {}
                }
            } else it.getUpsellProductTypeId()
        }

        filteredCartItemJson.put("product_type_id", productTypeId)
        filteredCartItemJson.put("product_type", MDUpsellManager.instance.getCurrentProduct()?.upsellType)
        filteredCartItemJson.put("upsell_source", cartItemJson.optString("upsell_source"))
        filteredCartItemJson.put("upsell_workflow", cartItemJson.optString("upsell_workflow"))
        filteredCartItemJson.put("upsell_entrance", cartItemJson.optString("upsell_entrance"))
        var tagItemUid = cartItemJson.optString("tag_item_uid")
        filteredCartItemJson.put("item_class_json", buildUpsellItemsJson(type,tagItemUid))

        val productInfoJson = MDUpsellManager.instance.getCurrentProduct()?.welcomeJson
        // put returns the same object, so product_info_json is added to the filtered params before
        // they replace the original "params".
        json.put("params", filteredCartItemJson.put("product_info_json", productInfoJson))

        // Adjust gdf of json unused, to make the output json to be build product.
        val jsonObjGdf = JSONObject()
        // An empty gdf replaces whatever the input carried.
        json.put("gdf", jsonObjGdf)
    }

    fun replaceCartItems(cartItems: ArrayList<MDCart.MDCartItem>) {
        for (cartItem in cartItems) {
            val cartItemCList = MDCart.instance.getItemsSnapshot()
            // The match must be a different instance with the same itemId. The index comes from
            // the snapshot but is used on cartItems, so both must keep the same order. The
            // snapshot is taken again for each item, so it reflects earlier removals.
            val itemIndex = cartItemCList.indexOfFirst { (it.itemId == cartItem.itemId) && (it!=cartItem) }
            if(itemIndex >= 0) {
                val cart = MDCart.instance
                try {
                    val oldItem = cart.cartItems[itemIndex]
                    if (oldItem != null) {
                        synchronized(cart.cartItems) {
                            cart.removeItemData(oldItem.itemId)
                            cart.cartItems.removeAt(itemIndex)
                            LocalEventManager.postEvent("cart_date_updated")
                        }
                    }
                } catch (e: Exception) {
                    // a failed removal leaves the cart as it was
                }
            }
            // This still runs when no old item was found or the removal threw, so the incoming
            // item is always offered to the cart.
            MDCart.instance.addItemIfAbsent(cartItem)
        }
    }
}
