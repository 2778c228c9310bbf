/*
 * Stores the JSON of each product added through the upsell screens in one singleton, keyed by a
 * generated data id, together with the calendar and instant-book ids, photo lists and thumbnails
 * tied to each product. addUpsellItems turns the current upsell selection into product JSON
 * through addUpsellItem and buildCartItemJson, and prepareSelectedItems then records the photos to
 * upload. loadItemFromJson goes the other way and rebuilds the screens' item models from stored
 * JSON. Parent, child and link relations live inside each product's "params" object and are edited
 * by applyPendingCartIds, linkChildCartItems, unlinkRealCartItem and reparentChildItems.
 * buildCartJson merges every counted product into one cart JSON, and saveToJson serializes the
 * state that loadCartFromFile reads back. All of this works on shared mutable fields, where
 * currentDataId, currentDataId2 and cartSyncPending decide which product a call acts on.
 */
package com.zalrolix.common

import android.text.TextUtils
import android.graphics.Bitmap
import android.util.Size
import android.webkit.URLUtil
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBook.CALBookType
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.exp.JSONExt
import com.zalrolix.exp.forEach
import com.zalrolix.exp.forEachJsonObject
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.upload.imageupload.getSampleUploadJson
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.getUpsellProductTypeId
import com.zalrolix.screens.mydeals.upsell.getUpsellSource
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
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto
import com.zalrolix.ucd.manager.UCDDesignViewBitmapCache
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.utils.AddCopyCartUtils
import com.zalrolix.utils.checkCrucialData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MDProductJsonManager {
    /**
     * Tag that InnerPhotoManager.getPhotoByPhotoId writes with each match it logs.
     */
    val TAG = MDProductJsonManager::class.java.getSimpleName()
    /**
     * Bitmap size asked for UCD previews in addUpsellItems, but only when AppInfo.isSAApp() is
     * true; other apps ask for 400 x 400.
     */
    val thumbnailSize = Size(1000, 1000)
    /**
     * Data id that the current upsell design is saved under. When it is empty, addUpsellItems
     * generates a fresh id with generateUniqueId. clearCurrentIds resets it, and most lookups in
     * this object read it as "the product being edited".
     */
    @JvmField var currentDataId = ""
    /**
     * Copy of currentDataId taken at the start of onAddedToCart, before the pending cart ids are
     * applied.
     */
    var lastDataId = ""
    /**
     * Product JSON keyed by data id. The LinkedHashMap keeps insertion order: getLastCartItemId
     * takes the last entry as the newest product, and buildCartJson emits items in this order.
     * After buildCartItemJson each value holds an "items" array, a "params" object and an empty
     * "gdf" object.
     */
    @JvmField val productJsonMap = LinkedHashMap<String, JSONObject>()
    val productJsons get() = productJsonMap
    /**
     * Data id to rectangle-calendar book id, filled by addUpsellItems from the book that is open
     * at that moment. A value can be null when no book is open. buildCartItemJson and
     * prepareSelectedItems load the book through this map.
     */
    val calendarIds = LinkedHashMap<String, String?>()
    /**
     * Keyed by calendar book id, not by data id. Each CALBookItem's count comes from
     * getNextBookNumber, and buildCartJson writes it into the matching item's "index".
     * unlinkRealCartItem reaches an entry through calendarIds.
     */
    val calBookItemMap = LinkedHashMap<String, CALBookItem>()
    /**
     * Data id to instant-book id. It works like calendarIds but for CALBookType.InstantBook.
     */
    val instantBookIds = LinkedHashMap<String, String?>()
    /**
     * Groups of calendar book ids that belong to one product family. Each inner list is one group,
     * added by updateRelationShips and searched by findBookIdForSku.
     */
    val bookRelationShip = ArrayList<ArrayList<String>>()
    /**
     * Cart item IDs keyed by data ID; these cart items are left out of the built cart JSON.
     */
    val dataUpsellingIdMap = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Group id that clearCurrentIds resets together with currentDataId.
     */
    var currentGroupId = ""
    var jsonArray: JSONArray? = null
    /**
     * Held UCD data; reset drops it back to null.
     */
    var ucdFullData: UCDFullData? = null
    /**
     * Set by loadData once a product has been loaded back for editing.
     */
    var isSynced = false
    /**
     * True only after loadCartFromFile has parsed the file without an exception. reset and
     * removeRelatedProducts set it back to false.
     */
    @JvmField var isDataLoaded = false
    /**
     * Loading flag that reset and clearRealCartData set to false and that isUpsellEnabled reports
     * as is.
     */
    var isLoading = false
    /**
     * Set by initialize. While it is true, addUpsellItems keeps the first new product as
     * currentDataId2 and collects the later ones in cartItemIds, so linkChildCartItems can attach
     * them as children. resetPendingState clears it.
     */
    @JvmField var cartSyncPending = false
    @JvmStatic fun getCartSyncPending() = cartSyncPending
    val isCartSyncPending get() = cartSyncPending
    /**
     * Result slot that reset clears to null.
     */
    @JvmField var pendingResult: Any? = null

    /**
     * Returns the isLoading flag, so it is false after reset or clearRealCartData until something
     * sets isLoading again.
     */
    fun isUpsellEnabled(): Boolean {
        return isLoading
    }

    /**
     * True for the listed app names. For APP_NAME.Gifts it is true only when the current upsell
     * product does not map to MDProductItemType.CalendarItem.
     */
    fun isUpsellSupportedApp() =
        AppInfo.getAppName()
            .let {
                it == APP_NAME.JallaTor || it == APP_NAME.PhotoBooks || it == APP_NAME.PhotoTitles
                        || it == APP_NAME.CalendarApp || it == APP_NAME.InkCards || it == APP_NAME.FPCards
                        || it == APP_NAME.PhotoArt
                        || (it == APP_NAME.Gifts && toProductItemType(MDUpsellManager.getInstance().getProduct()) != MDProductItemType.CalendarItem) }

    /**
     * Finishes adding the current product. Order matters: the relation groups are built from
     * currentDataId before applyPendingCartIds writes the pending parent and child ids into its
     * params and clears them. The JSON is saved when the real-cart experiment is on, and again
     * when the product's workflow passes isUpsellWorkflow, so both conditions can cause two saves.
     */
    fun onAddedToCart() {
        if (isUpsellSupportedApp()) {
            lastDataId = currentDataId
            updateRelationShips()
            applyPendingCartIds(currentDataId)
            if (MDRealCartExperiment.isEnabled()) {
                saveToJson()
            }
            // Looks only at the current product's params; a product without params is never saved
            // by this branch.
            productJsonMap.get(currentDataId)?.optJSONObject("params")?.let { paramsJO ->
                if (isUpsellWorkflow(paramsJO.optString("upsell_workflow"))) {
                    saveToJson()
                }
            }
        }
    }

    /** Set while an upsell screen loads its product back from the stored JSON. */
    @JvmField var isRefreshingUpsell = false
    /** Asks the upsell screens to load their product again. */
    var needReload = false
    /** The product the user was last offered to add another of. */
    var lastAddAnotherItem = ""
    /** The user declined to add another item. */
    var addAnotherDeclined = false
    /** The upsell adds another item of a product already in the cart. */
    @JvmField var addAnotherItemFlag = false
    /** The next UCD design creates a new cart item instead of editing one. */
    var createItemFlag = false
    /** A cart restored from the basket keeps its flag in the cart JSON. */
    var restoreBcFlag = false
    /** The data ids of the products added on top of each parent product. */
    val childDataIds = LinkedHashMap<String, ArrayList<String>>()

    /** Products in the cart, none of which came through an upsell workflow. */
    val isMyDealsOnlyCart: Boolean
        get() = hasProducts() && !hasUpsellWorkflow()

    /** A product with the basket ("bc") workflow is in the cart. */
    @JvmStatic fun isBcProducts(): Boolean = productJsonMap.values.any {
        // Only an exact "bc" counts; products without params or without a workflow give "" and do
        // not match.
        it.optJSONObject("params")?.optString("upsell_workflow") == "bc"
    }

    /** Only the photo book upsell ("mc") counts as an all-photo-book workflow. */
    fun isUpsellAllPhotoBook(workflow: String): Boolean = workflow == "mc"



    /** The photos of the current product are prepared for upload. */
    @JvmStatic fun isReadyForUpload(): Boolean = InnerPhotoManager.photosByProductId.containsKey(currentDataId)

    /** With an empty My Deals cart, the deals use the order's photos. */
    fun isUsingOrderPhotos(): Boolean = MDCart.getInstance().getItemsSnapshot().isEmpty()

    /** The photos of every product that are not uploaded yet. */
    fun getIncompletePhotos(): List<UploadPhoto> = getEligiblePhotos().orEmpty().filter { !it.isUploadComplete }



    /** Saves the current design into the last product of the cart. */
    fun updateLastCartItem() {
        // getLastCartItemId returns "" when the newest product is saved for later or carries
        // relate_child_real_cart_item_ids. In that case addUpsellItems creates a new product
        // instead of overwriting it.
        currentDataId = getLastCartItemId()
        addUpsellItems()
    }

    /** Saves the current design as a new product of the cart. */
    fun addNewProductData() {
        // With the ids cleared, addUpsellItems has to generate a fresh data id, so no stored
        // product is overwritten.
        clearCurrentIds()
        addUpsellItems()
    }

    /** Drops the photos and the thumbnail kept for a product. */
    fun removeProductCache(dataId: String) {
        // Clears both in-memory caches before deleting the JPEG that getThumbnailFile names.
        // File.delete just returns false when the file is missing.
        InnerPhotoManager.photosByProductId.remove(dataId)
        InnerThumbnailManager.thumbnailByProductId.remove(dataId)
        getThumbnailFile(dataId).delete()
    }

    /** Photos whose files the server is missing are taken out of every product's photos. */
    fun removePhotoSelections(itemIds: Collection<String>) {
        // Each product's list is filtered in place, matching on UploadPhoto.itemID. Lists stay in
        // the map even when they become empty.
        for (photos in InnerPhotoManager.photosByProductId.values) {
            photos?.removeAll { it.itemID in itemIds }
        }
        // The stored photo selection results are keyed by the same item ids, so they are dropped
        // too.
        MDRealCartPhotoSelectResultManager.results.keys.removeAll { it in itemIds }
    }


    /** Loads what saveToJson wrote: the products, their calendar ids and their relations. */
    fun loadCartFromFile() {
        // The path is relative to the app's files directory. A missing file returns at once and
        // leaves every in-memory map as it was.
        val file = File(AppInfo.getApplication().filesDir, "/bc_real_cart/cart.json")
        if (!file.exists()) return
        try {
            // Each section replaces its map only when the file has that section, so a file without
            // "calendarIds" keeps the calendar ids already in memory.
            val root = JSONObject(file.readText())
            root.optJSONObject("dataMap")?.let { dataMap ->
                productJsonMap.clear()
                // Keys whose value is not a JSON object are skipped instead of being stored.
                dataMap.keys().forEach { key -> dataMap.optJSONObject(key)?.let { productJsonMap[key] = it } }
            }
            root.optJSONObject("calendarIds")?.let { ids ->
                calendarIds.clear()
                // optString stores "" for a null value, so a null book id written by saveToJson
                // comes back as an empty string.
                ids.keys().forEach { key -> calendarIds[key] = ids.optString(key) }
            }
            root.optJSONArray("bookRelationShip")?.let { groups ->
                bookRelationShip.clear()
                for (i in 0 until groups.length()) {
                    // Entries that are not arrays are skipped, and every id in a group is read as
                    // a string.
                    val group = groups.optJSONArray(i) ?: continue
                    bookRelationShip.add(ArrayList((0 until group.length()).map { group.optString(it) }))
                }
            }
            root.optJSONObject("dataUpsellingIdMap")?.let { map ->
                dataUpsellingIdMap.clear()
                map.keys().forEach { key ->
                    val ids = map.optJSONArray(key) ?: return@forEach
                    // Keys whose value is not an array are skipped through return@forEach, which
                    // moves on to the next key.
                    dataUpsellingIdMap[key] = ArrayList((0 until ids.length()).map { ids.optString(it) })
                }
            }
            // Reached only when every section parsed. If an exception stops parsing partway, the
            // maps already replaced stay replaced and isDataLoaded keeps its old value.
            isDataLoaded = true
        } catch (e: Exception) {
            LoggerUtil.logException("loadCartFromFile", e)
        }
    }


    /**
     * The calendar books of the current product and of its linked products form one group of
     * related books, so findBookIdForSku can move between them. A group already known is not
     * added again.
     */
    fun updateRelationShips() {
        // Example: current product A is linked to B, with calendarIds A to c1 and B to c2. The ids
        // give [c1, c2], and the group is added unless an existing group already contains both.
        // Products without a calendar id drop out through mapNotNull, and a lone book forms no
        // group.
        val bookIds = (getLinkedCartItemIds(currentDataId) + currentDataId)
            .mapNotNull { calendarIds[it] }.distinct()
        if (bookIds.size > 1 && bookRelationShip.none { it.containsAll(bookIds) }) {
            bookRelationShip.add(ArrayList(bookIds))
        }
    }


    /** An upsell needs a product type to add its items. */
    fun shouldInitialize(): Boolean = MDUpsellManager.getInstance().productType != null

    /** Drops the stored JSON and photos of a product, so the product can be built again. */
    fun clearProductJson(productId: String) {
        // Only the JSON and the photo list go; calendar ids, instant-book ids and the thumbnail
        // stay. checkProductJson calls this right before createProductJson rebuilds the same id.
        productJsonMap.remove(productId)
        InnerPhotoManager.photosByProductId.remove(productId)
    }

    /** Builds the JSON of a product again from the items of the current upsell. */
    fun createProductJson(productId: String) {
        // Without a current upsell product type nothing is rebuilt, and the product stays cleared
        // if clearProductJson ran first.
        val upsellType = MDUpsellManager.getInstance().productType ?: return
        // The JSON comes from the in-memory upsell models, not from the stored JSON.
        // buildCartItemJson must run before the map is filled so the stored value already has its
        // params, and prepareSelectedItems runs last because it reads the same models.
        val productJson = addUpsellItem(upsellType, null)
        buildCartItemJson(productJson, productId, upsellType)
        productJsonMap[productId] = productJson
        prepareSelectedItems(productId)
    }

    /** Clears the current ids and the pending parent and child ids before dataId is loaded back. */
    fun clearCartReferences(dataId: String) {
        // Clears the parent id and child list that loadChildCartItems fills, so a later
        // applyPendingCartIds cannot copy the previous product's relations onto dataId.
        clearCurrentIds()
        currentItemId = ""
        pendingJsonArray = JSONArray()
        InnerPhotoManager.photosByProductId.remove(dataId)
    }

    /** Saves a rendered preview as the product's thumbnail and uploads it. */
    fun setThumbnailAction(dataId: String): (Bitmap?) -> Unit = { bitmap ->
        if (bitmap != null) {
            val thumbnailPath = ImageUtil.convertBitmapToJpgFile(bitmap, getThumbnailFile(dataId).absolutePath)
            saveThumbnailPath(dataId, thumbnailPath)
            InnerThumbnailManager.setThumbnail(dataId, thumbnailPath)
            uploadPreviewPhoto(dataId, content = thumbnailPath)
        }
    }

    /** The thumbnail photo of the product, if one was made, previews the saved file. */
    fun saveThumbnailPath(dataId: String, thumbnailPath: String?) {
        // Nothing changes when InnerThumbnailManager.createThumbnailPhoto has not yet made a
        // thumbnail photo for this data id.
        InnerThumbnailManager.thumbnailByProductId[dataId]?.preview = thumbnailPath
    }

    /**
     * Scans the products in insertion order and returns the first DynamicItem product whose sku
     * info has the "phonecase" configuration, or "" when none does. Every params object it reaches
     * must hold a valid MD_UPSELL_TYPE name in product_type, because valueOf throws otherwise.
     */
    @JvmStatic fun findPhoneCaseDataId(): String {
        for ((dataId, productJson) in productJsonMap) {
            val params = productJson.optJSONObject("params") ?: continue
            if (toProductItemType(MD_UPSELL_TYPE.valueOf(params.optString("product_type"))) == MDProductItemType.DynamicItem) {
                val skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(params.optString("sku_key"))
                if (skuInfo != null && skuInfo.configuration == "phonecase") {
                    return dataId
                }
            }
        }
        return ""
    }

    /**
     * Copies the upload result onto stored photos matched by cartItemKey. checkProductJson later
     * reads the guid and completion time copied here to decide whether a product's JSON must be
     * rebuilt.
     */
    fun syncUploadPhotos(uploadPhoto: UploadPhoto) {
        // Every photo with the same cartItemKey is updated, across all products, not just the first
        // match.
        InnerPhotoManager.photosByProductId.forEach { (_, photoList) ->
            photoList?.forEach {
                if (uploadPhoto.cartItemKey == it.cartItemKey) {
                    it.guid = uploadPhoto.guid
                    it.isUploadComplete = uploadPhoto.isUploadComplete
                    it.uploadedCompleteTime = uploadPhoto.uploadedCompleteTime
                }
            }
        }
    }

    /**
     * Looks only at the newest product from getLastCartItemId. buildCartItemJson writes the
     * relate_parent_real_cart_item object, and its id, into PcItem products when a phone-case
     * product exists. Without that object the result is "".
     */
    @JvmStatic fun getRelateParentId(): String {
        val itemId = getLastCartItemId()
        if (!itemId.isNullOrEmpty()) {
            val productJSON = productJsonMap.get(itemId)
            val paramsJson = productJSON?.optJSONObject("params")
            if (paramsJson != null &&
                paramsJson!!.optJSONObject("relate_parent_real_cart_item") != null) {
                return paramsJson!!.optString("relate_parent_real_cart_item_id")
            }
        }
        return ""
    }

    fun getThumbnailUrl(dataId: String): String {
        // optString already gives "" for a missing key, so "" means either no product or no
        // thumbnail yet.
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optString("thumbnail_url") ?: ""
    }

    fun getSkuKey(dataId: String): String {
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optString("sku_key")
            ?: ""
    }

    /**
     * Reads the first item of the product. getJSONObject(0) throws JSONException when the items
     * array is empty, so callers need products with at least one item.
     */
    fun getTagItemUid(dataId: String): String? = productJsonMap[dataId]?.optJSONArray("items")?.getJSONObject(0)?.optString("tag_item_uid")

    /**
     * Follows items[0].sizes[sku_key].properties.return_address for the current product, where
     * sku_key comes from the product's params. Any missing step gives null.
     */
    fun getReturnAddress() = productJsonMap.get(currentDataId)
        ?.optJSONArray("items")?.optJSONObject(0)?.optJSONObject("sizes")
        ?.optJSONObject(getSkuKey(currentDataId))?.optJSONObject("properties")
        ?.optJSONObject("return_address")

    /**
     * True only when the first item class holds a returnAddressItem object that is not empty;
     * emptiness is checked by comparing its text with "{}".
     */
    fun hasReturnAddressItem(): Boolean {
        productJsonMap.get(currentDataId)?.optJSONObject("params")?.optJSONArray("item_class_json")?.run {
            if (optJSONObject(0).has("returnAddressItem")) {
                val shippingAddressItem = optJSONObject(0).optJSONObject("returnAddressItem")
                if (shippingAddressItem != null && "{}" != shippingAddressItem.toString()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same test as hasParentItemId: the product has a non-empty parent_real_cart_item_id.
     */
    fun hasValueFor(dataId: String): Boolean {
        return getParentItemId(dataId).isNotEmpty()
    }
    fun getProductTypeId(dataId: String): Int {
        // Missing product, params or key all give 0.
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optInt("product_type_id", 0) ?: 0
    }

    fun getCount(dataId: String): Int {
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optInt("count", 0) ?: 0
    }

    /**
     * These are the same two product_type_id values that toUploadPhoto files under the "calendar"
     * category.
     */
    fun isSpecialProductType(dataId: String): Boolean {
        return getProductTypeId(dataId) == 65 || getProductTypeId(
            dataId
        ) == 103
    }

    fun hasChildCartItemIds(dataId: String): Boolean {
        productJsonMap.get(dataId)?.optJSONObject("params")?.run {
            // Checks only that the key exists, so an empty or null child list still counts as
            // having children.
            if (has("child_real_cart_item_ids")) return true
        }
        return false
    }

    @JvmStatic fun hasProducts(): Boolean {
        return !productJsonMap.isEmpty();
    }


    /**
     * optInt gives 0 when the key is missing, so products without a product_type_id never match
     * here.
     */
    fun hasProductType5(): Boolean {
        productJsonMap?.forEach {
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 5) {
                return true
            }
        }
        return false
    }

    /**
     * Same scan as hasProductType5, for product_type_id 49.
     */
    @JvmStatic fun hasProductType49(): Boolean {
        productJsonMap?.forEach {
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 49) {
                return true
            }
        }
        return false
    }

    fun hasHolidayCardItem() = hasProductType1()

    /**
     * Same scan for product_type_id 1, which hasHolidayCardItem relies on.
     */
    @JvmStatic fun hasProductType1(): Boolean {
        productJsonMap?.forEach {
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Example: workflow "mc" with upsell_source "md" gives false; workflow "mc" with any other
     * source, including a missing one, gives true.
     */
    fun isMcUpsellWorkflow(paramsJO: JSONObject): Boolean {
        return paramsJO.optString("upsell_workflow") == "mc" && paramsJO.optString("upsell_source") != "md"
    }

    fun isMcUpsellItem(dataId: String): Boolean {
        productJsonMap.get(dataId)?.optJSONObject("params")?.takeIf { paramsJO ->
            isMcUpsellWorkflow(paramsJO)
        }?.run {
            return true
        }
        return false
    }

    /**
     * A missing upsellFrom or a missing "upsell_workflow" entry is compared as "", so an empty
     * workflow matches a null upsellFrom.
     */
    fun isUpsellWorkflowFrom(upsellFrom: MDUpsellFrom?, workflow: String) =
        workflow == (upsellFrom?.getUpsellSource()?.get("upsell_workflow") ?: "")

    /**
     * Example: "mc" gives true; "", "drawer", "ac", "aac" and "bc" give false. A product counts as
     * coming from an upsell workflow only when it passes this test.
     */
    fun isUpsellWorkflow(workflow: String): Boolean = workflow != "" && workflow != "drawer" && workflow != "ac" && workflow != "aac" && workflow != "bc"

    /**
     * A product without params gives an empty workflow, which isUpsellWorkflow rejects.
     */
    fun hasUpsellWorkflow(): Boolean {
        productJsonMap?.forEach {
            val upsellWorkflow =
                it.value?.optJSONObject("params")?.optString("upsell_workflow")
            if (isUpsellWorkflow(upsellWorkflow?:"")) {
                return true
            }
        }
        return false
    }

    /**
     * Turns a cart item into an upload record. The category comes from productTypeId: 65 or 103
     * give "calendar", 70 "ISM", 1 "holidaycard", anything else "mydeals". The cart guid is
     * MDCart's current one.
     */
    fun toUploadPhoto(cartItem: MDCart.MDCartItem): UploadPhoto {
        with(cartItem) {
            val category = when (productTypeId) {
                65, 103 -> "calendar"
                70 -> "ISM"
                1 -> "holidaycard"
                else -> "mydeals"
            }

            val cartGuid = MDCart.getInstance().guid
            return UploadPhoto(
                category, cartGuid, itemID, this.photoId, FileUtil.convertLocalPathToUri(this.uri),
                this.imageSize ?: "", this.imageCheckSum ?: "",
                this.fallbackUri?.let { FileUtil.convertLocalPathToUri(it) } ?: "",
                this.source, this.photoCreateTime, ApiClient.SourceType.OldAPI_Normal, 0
            ).apply {
                preview = this@with.previewPath
                width = this@with.imageWidth
                height = this@with.imageHeight
                isUploadComplete = this@with.selectedPhoto.isUploadCompleted
                uploadedCompleteTime = this@with.selectedPhoto.uploadedCompleteTime ?: ""
                // When the selected photo has no guid yet, the photo id is used as the guid.
                guid = this@with.selectedPhoto.guid ?: this@with.photoId
                isOriginalPhoto = this@with.isFakeForUploadOriginPhoto
                bindItemID = this@with.bindItemIdForOriginPhoto;
            }
        }
    }

    /**
     * Head product of the group being added while cartSyncPending is true. linkChildCartItems
     * writes it as the parent of every id in cartItemIds, and removeRelatedProducts deletes it
     * with them.
     */
    var currentDataId2 = ""

    /**
     * Data ids added after currentDataId2 during a pending sync. addUpsellItems appends to it, and
     * resetPendingState empties it.
     */
    var cartItemIds = JSONArray()
    /**
     * Parent id waiting to be written into a product's params; loadChildCartItems fills it and
     * applyPendingCartIds uses it up.
     */
    var currentItemId = ""
    /**
     * Child data ids waiting to be written, paired with currentItemId.
     */
    var pendingJsonArray = JSONArray()

    /**
     * Each value is written only when it is non-empty, so an empty pending state never wipes
     * relations already stored. Both fields are cleared at the end, so a later call for another
     * product cannot copy them again.
     */
    fun applyPendingCartIds(dataId: String) {
        if ((currentItemId.length > 0)) {
            productJsonMap.get(dataId)?.optJSONObject("params")
                    ?.put("parent_real_cart_item_id", currentItemId)
        }
        if ( pendingJsonArray.length() > 0) {
            productJsonMap.get(dataId)?.optJSONObject("params")
                    ?.put("child_real_cart_item_ids", pendingJsonArray)
        }
        //清理临时变量
        currentItemId = ""
        pendingJsonArray = JSONArray()
    }

    /**
     * Example: currentDataId2 = A and cartItemIds = [B, C]. B and C get parent A, and A gets
     * child_real_cart_item_ids [B, C]. Ids missing from the map are still listed as children.
     * cartItemIds is not cleared here; resetPendingState does that.
     */
    @JvmStatic fun linkChildCartItems() {
        val childItemIds = JSONArray()

        //遍历所有子商品，并将parent_real_cart_item_id,保存至子商品的params中
        for (i in 0 until cartItemIds.length()) {
            val itemId = cartItemIds.optString(i)
            productJsonMap.get(itemId)?.optJSONObject("params")
                    ?.put("parent_real_cart_item_id", currentDataId2)
            childItemIds.put(itemId)
        }

        if (childItemIds.length() > 0) {
            productJsonMap.get(currentDataId2)?.optJSONObject("params")
                    ?.put("child_real_cart_item_ids", childItemIds)
        }
    }

    /**
     * 向JSON中补充上传状态（guid，uploadCompleted，itemUploadTime）
     */
    fun fillUploadState(dataId: String) {
        // Writes guid, uploadCompleted and itemUploadTime into every photo entry of
        // item_class_json, taken from the product's stored photo with the same itemID. An entry
        // holding "cartitems" has each of its cart items updated; any other entry is updated
        // itself.
        productJsonMap[dataId]?.optJSONObject("params")?.optJSONArray("item_class_json")?.let { json ->

            for (i in 0 until json.length()) {
                // Each entry of item_class_json has to be a JSON object, because has() is called
                // on it directly.
                if(json.optJSONObject(i).has("cartitems"))
                {

                        json.optJSONObject(i)?.optJSONArray("cartitems")?.let { items ->
                            for ( j in 0 until items.length())
                            {
                                val jsonItem = items.optJSONObject(j)
                                val itemId = jsonItem.optString("itemID")
                                val photo = InnerPhotoManager.photosByProductId[dataId]?.find { it.itemID == itemId }
                                // When no stored photo matches, the value is null; Android's
                                // JSONObject.put with a null value removes the key instead of
                                // writing null.
                                jsonItem.put("guid",photo?.guid)
                                jsonItem.put("uploadCompleted",photo?.isUploadComplete)
                                jsonItem.put("itemUploadTime",photo?.uploadedCompleteTime)
                            }
                        }


                }
                else {
                    val jsonItem = json.optJSONObject(i)
                    val itemId = jsonItem.optString("itemID")
                    val photo = InnerPhotoManager.photosByProductId[dataId]?.find { it.itemID == itemId }
                    jsonItem.put("guid",photo?.guid)
                    jsonItem.put("uploadCompleted",photo?.isUploadComplete)
                    jsonItem.put("itemUploadTime",photo?.uploadedCompleteTime)
                }


            }
        }

    }
    /**
     * 将所有的上传信息合并到productJson
     */
    fun mergePhotoInfo(dataId: String) {
        // Copies upload state from the stored photos into three places of the product JSON: the
        // top-level items, the photos under each item's sizes, and the photos of each calendar
        // page.
        productJsonMap[dataId]?.optJSONArray("items")?.let { items ->
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                try {
                    // An item counts as a calendar or book item when it has a calendar_id (or else
                    // a book_id) and a sizes object. Its photo is then looked up by itemID within
                    // that book id, and the JSON fields are filled only when either of them is
                    // still empty.
                    val bookId = item.optString("calendar_id").ifEmpty { item.optString("book_id") }
                    if (bookId.isNotEmpty() && item.has("sizes")) {
                        val uploadTime = item.optString("itemUploadTime", "")
                        val guid = item.optString("guid", "")
                        if (uploadTime.isEmpty() || guid.isEmpty()) {
                            val itemId = item.optString("itemID")
                            InnerPhotoManager.getPhotoByPhotoId(dataId, itemId, bookId)?.let { photo ->
                                item.put("itemUploadTime", photo.uploadedCompleteTime)
                                item.put("guid", photo.guid)
                            }
                        }
                    } else {
                        // Other items are matched by itemID alone, and their fields are
                        // overwritten every time a photo is found.
                        val itemId = item.optString("itemID")
                        InnerPhotoManager.getPhotoByPhotoId(dataId, itemId)?.let { photo ->
                            item.put("itemUploadTime", photo.uploadedCompleteTime)
                            item.put("guid", photo.guid)
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged and the loop goes on to the size photos of the same
                    // item.
                    LoggerUtil.logException("mergePhotoInfoToProductJson", e)
                }

                // Handle sizes
                item.optJSONObject("sizes")?.let { sizes ->
                    sizes.names()?.let { names ->
                        for (j in 0 until names.length()) {
                            val size = sizes.optJSONObject(names[j].toString())
                            size?.optJSONArray("photos")?.let { photos ->
                                for (k in 0 until photos.length()) {
                                    val photoJson = photos.optJSONObject(k)
                                    // Size photos are matched by itemID without a book id, and
                                    // entries without a matching photo keep their fields.
                                    val objectId = photos.optJSONObject(k).optString("itemID")
                                    InnerPhotoManager.getPhotoByPhotoId(dataId, objectId)?.let { photo ->
                                        photoJson?.put("itemUploadTime", photo.uploadedCompleteTime)
                                        photoJson?.put("guid", photo.guid)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        
        // Handle calendars

        productJsonMap[dataId]?.optJSONObject( "calendars")?.let { calendars ->
            calendars.keys().forEach { calKey ->
                val calendar = calendars.optJSONObject(calKey)
                // Only non-empty photo arrays of each page in each calendar are passed to
                // MDCartGuidResolver, built from the data id, the calendar key and 0.
                calendar?.optJSONObject("PAGES")?.let { pages ->
                    pages.keys().forEach { pageKey ->
                        pages.optJSONObject(pageKey.toString())?.optJSONArray("photos")?.let { photos ->
                            if (photos.length() > 0) {
                                photos.forEachJsonObject(MDCartGuidResolver(dataId,calKey,0))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载父购物车项目ID和子购物车项目ID
     */
    fun loadChildCartItems(dataId: String) {
        // Reset first, so a product without params leaves no parent id and an empty child list
        // behind.
        currentItemId = ""
        pendingJsonArray = JSONArray()

        productJsonMap[dataId]?.optJSONObject("params") ?.let { params ->
            if (params.has("child_real_cart_item_ids") && 
                !params.isNull("child_real_cart_item_ids")) {
                // A null child list is skipped, so the empty array from the reset stays.
                pendingJsonArray = params.getJSONArray("child_real_cart_item_ids")
            }
            // optString gives "" when there is no parent id, and applyPendingCartIds then skips
            // it.
            currentItemId = params.optString("parent_real_cart_item_id")
        }
    }

    /**
     * Rebuilds the in-memory item model of each product in the linked group from its stored
     * params. checkProductJson runs first and may rebuild the JSON from the current models. The
     * group comes from getLinkedCartItemIds, which puts dataId last, so dataId's own state is
     * applied last.
     */
    fun loadItemFromJson(dataId: String) {
        checkProductJson(dataId)

        // Find items linked to this dataId
        val linkedCartItemIds = getLinkedCartItemIds(dataId) as ArrayList<String>

        // Unlinked products give an empty list, so the product itself is added as the only entry.
        if (linkedCartItemIds.isEmpty()) {
            linkedCartItemIds.add(dataId)
        }

        for (cartItemId in linkedCartItemIds) {
            val popJsonObj = productJsonMap[cartItemId]
            if (popJsonObj == null) {
                continue
            }

            // Products without params are skipped; a missing product is skipped above.
            val jsonObject = popJsonObj.optJSONObject("params") ?: continue;

            val defaultSkuKey = jsonObject.optString("sku_key")
            val defaultCount = jsonObject.optInt("count")
            val upsellTypeObj = jsonObject.opt("product_type")
            // product_type is an MD_UPSELL_TYPE object in JSON built by buildCartItemJson during
            // this session, but a string once the JSON has been read back from text, so both forms
            // are accepted. A string must be a valid constant name, or valueOf throws.
            var upsellType = if (upsellTypeObj is MD_UPSELL_TYPE) {
                upsellTypeObj
            } else {
                val typeName = jsonObject.optString("product_type")
                MD_UPSELL_TYPE.valueOf(typeName)
            }

            val cartItemsJsonArray = jsonObject.optJSONArray("item_class_json")
            val productItemType = toProductItemType(upsellType)

            when (productItemType) {
                MDProductItemType.MultiCartItem -> {
                    // Each item class becomes a cart item carrying the product's count and
                    // sku_key. It is registered in MDUpsellManager under sku_key followed by the
                    // item's index, then replaced into the cart.
                    if (cartItemsJsonArray != null) {
                        val cartItems = ArrayList<MDCart.MDCartItem>()

                        for (i in 0 until cartItemsJsonArray.length()) {
                            val cartItemJsonObject = cartItemsJsonArray.optJSONObject(i)
                            val cartItem = MDCart.MDCartItem(cartItemJsonObject)
                            cartItem.setCount(defaultCount, defaultSkuKey)
                            MDUpsellManager.getInstance()
                                .putItemId(defaultSkuKey + cartItem.index, cartItem)
                            cartItems.add(cartItem)
                        }

                        replaceCartItems(cartItems)
                    }
                }
                MDProductItemType.SingleCartItem -> {
                    // Only the first item class is used, and it becomes the upsell's current cart
                    // item.
                    val cartItemJsonObject = cartItemsJsonArray?.optJSONObject(0)
                    val cartItem = MDCart.MDCartItem(cartItemJsonObject)
                    cartItem.setCount(defaultCount, defaultSkuKey)

                    MDUpsellManager.getInstance().setCartItemId(cartItem)
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    cartItems.add(cartItem)
                    replaceCartItems(cartItems)
                }
                MDProductItemType.PopSocketItem -> {
                    val popSocketJson = cartItemsJsonArray?.optJSONObject(0)
                    val popSocketObj = PopSocketItem()
                    val photos = ArrayList<PopSocketPhoto>()
                    popSocketObj.photos = photos
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    popSocketObj.cartItems = cartItems
                    // The first item class must exist here, because the !! throws otherwise; the
                    // same holds for the journal, bundle and mask branches.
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
                                    val imageMeta = PhotoEditHelperBase.ImageMeta(0)
                                    photo.editMeta = imageMeta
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
                                                            // The first non-null filter decides the value.
                                                            // Example: [{"name":"gray"}] gives 1, while
                                                            // [{"name":"sepia"},{"name":"gray"}] gives 0,
                                                            // because the loop stops at the first object. A
                                                            // "grayed" value that is neither a boolean nor an
                                                            // array leaves 0.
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
                                    // Offsets default to 0 and zoom to 1.0 when the relative
                                    // values are missing. All are stored as floats.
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
                    // The item's own sku_key is kept only while replaceCartItems runs. Right
                    // after, the product-level sku_key and count from params replace it, so params
                    // win.
                    popSocketObj.skuKey = popSocketJson.optString("sku_key")
                    replaceCartItems(popSocketObj.cartItems)
                    popSocketObj.skuKey = defaultSkuKey
                    popSocketObj.quantity = defaultCount
                    // The template id is stored in PersistData and made the current template, and
                    // the rebuilt item is registered under it.
                    PersistData.instance()
                        .putString("popsocket_current_template_id", popSocketObj.templateId)
                    TemplateManager.getInstance().currentTemplateId = popSocketObj.templateId
                    val map = PopSocketItemManager.getInstance().itemMap
                    map[popSocketObj.templateId] = popSocketObj
                    for (item in popSocketObj.cartItems) {
                        item.setCount(defaultCount, defaultSkuKey)
                    }

                    val upsellMngr = MDUpsellManager.getInstance()
                    // firstOrNull passes null when the item has no cart items.
                    upsellMngr.setCartItemId(popSocketObj.cartItems?.firstOrNull())
                }
                MDProductItemType.JournalItem -> {
                    val journalJson = cartItemsJsonArray?.optJSONObject(0)
                    val journalItem = JournalItem()
                    val photos = ArrayList<JournalPhoto>()
                    journalItem.photos = photos
                    val captions = ArrayList<JournalCaption>()
                    journalItem.captions = captions
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    journalItem.cartItems = cartItems
                    journalItem.quantity = 0
                    journalItem.templateId = journalJson!!.optString("template")
                    // Journals read their sku from "skukey", not "sku_key".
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
                                // Every U+00A4 character is removed from the caption's text form
                                // before it is parsed again.
                                val cleanedJson = textJson.toString().replace(Regex("\\u00A4"), "")
                                try {
                                    caption.json = JSONObject(cleanedJson)
                                    // strip leading line breaks from the caption text
                                    var text = caption.text
                                    // Leading line breaks are removed one at a time; for example
                                    // "\n\nHi" becomes "Hi". A parse failure is logged and the
                                    // caption is still added.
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
                    // The product's count replaces the quantity read from the item class.
                    journalItem.quantity = defaultCount
                    JournalItemManager.getInstance().setCurrentJournalItem(journalItem)
                    TemplateManager.getInstance().currentTemplateId = journalItem.templateId
                }
                MDProductItemType.PhotoBundleItem -> {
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
                                // Bundles also keep the photo size and a vertical flip, which the
                                // other item types do not read.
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
                    // The bundle must have at least one cart item, because element 0 is read. The
                    // count is then set on whichever cart item MDUpsellManager now holds.
                    MDUpsellManager.getInstance().setCartItemId(photoBundleItem.cartItems[0])
                    MDUpsellManager.getInstance().cartItem.setCount(defaultCount, defaultSkuKey)
                }
                MDProductItemType.MaskItem -> {
                    val maskItemJson = cartItemsJsonArray?.optJSONObject(0)
                    val maskItem = MaskItem()
                    val photos = ArrayList<MaskPhoto>()
                    maskItem.photos = photos
                    val captions = ArrayList<MaskCaption>()
                    maskItem.captions = captions
                    val cartItems = ArrayList<MDCart.MDCartItem>()
                    maskItem.cartItems = cartItems
                    val quantities = HashMap<String, Int>()
                    maskItem.quantities = quantities
                    maskItem.dirty = false
                    maskItem.templateId = maskItemJson!!.optString("template")
                    maskItem.colorName = maskItemJson.optString("color")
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
                            // Each size key maps to its quantity, and optInt gives 0 for values
                            // that are not numbers.
                            quantities[key] = quantitiesJson.optInt(key)
                        }
                    }
                    replaceCartItems(maskItem.cartItems)
                    // Runs last, so the product's count and sku_key win over the quantities read
                    // above.
                    maskItem.setQuantity(defaultCount, defaultSkuKey)
                    MaskItemManager.getInstance().setCurrentMaskItem(maskItem)
                    TemplateManager.getInstance().currentTemplateId = maskItem.templateId
                }
                MDProductItemType.DynamicItem -> {
                    // The DynamicItem constructor parses the first item class; at least one cart
                    // item must result, since element 0 is used below.
                    val dynamicItem = DynamicItem(cartItemsJsonArray?.optJSONObject(0))
                    replaceCartItems(dynamicItem.cartItems)
                    dynamicItem.setQuantity(defaultCount)
                    DynamicItemManager.getInstance().putItem(dynamicItem, dynamicItem.templateName)
                    TemplateManager.getInstance().currentTemplateId = dynamicItem.templateName
                    DynamicPCUManager.getInstance().setSkuKey(dynamicItem.skuKey)
                    MDUpsellManager.getInstance().setCartItemId(dynamicItem.cartItems[0])
                    // The count is set on the cart item only when the item has no template name.
                    if (dynamicItem.templateName.isNullOrEmpty()) {
                        MDUpsellManager.getInstance().getCartItem().setCount(
                            dynamicItem.quantity,
                            dynamicItem.skuKey
                        )
                    }
                    DynamicPCUManager.getInstance().currentTemplateId = dynamicItem.templateName
                    // The item is stored under its group default template as well, so lookups by
                    // either key find the same item.
                    if ((dynamicItem.groupDefaultTemplate != null) && (dynamicItem.groupDefaultTemplate.isNotEmpty())) {
                        DynamicItemManager.getInstance()
                            .putItem(dynamicItem, dynamicItem.groupDefaultTemplate)
                    }
                }
                MDProductItemType.PcItem -> {
                    if (cartItemsJsonArray != null) {
                        val cartItemJsonObject = cartItemsJsonArray.optJSONObject(0)
                        if (cartItemJsonObject != null) {
                            // "item" and "gift_product" hold JSON text, parsed with Gson. The
                            // product's count then replaces the parsed item quantity.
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
                MDProductItemType.StampCartItem -> {
                    // Rebuilds a stamp item from the first item class: address captions, "ucdid",
                    // "design_id", "raster_id" (-1 when missing) and "design_data", plus the
                    // product's count.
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
                            cardItem.rasterId = it.optInt("raster_id", -1)
                        }
                    }

                    cardItem.designData =
                        cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("design_data")

                    cardItem.quantity = defaultCount

                    // Drop an existing item with the same template, together with its saved file
                    val selfInkStampCart = MDSelfInkStampCart.getInstance()
                    val templateId = cardItem.templateId
                    try {
                        // Under a lock on the stamp cart's item list, the first item with the same
                        // template id is removed and its ".csl" file in the cart's cache directory
                        // is deleted. Any exception here is ignored, so the new item is still
                        // added below.
                        synchronized(selfInkStampCart.items) {
                            val oldItem = selfInkStampCart.items.firstOrNull {
                                TextUtils.equals(it.templateId, templateId)
                            }
                            if (oldItem != null) {
                                try {
                                    val path = selfInkStampCart.getCacheDirectory(selfInkStampCart.context) +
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
                    MDSelfInkStampCart.getInstance().addItem(cardItem)
                    MDSelfInkStampCart.getInstance().defaultItem = cardItem
                }
                MDProductItemType.HolidayCartItem -> {
                    var m_Count = defaultCount
                    // The card and its photo are rebuilt from "cardItem" and "photoItem", saved
                    // through saveHolidayCardItem (which replaces older copies) and made the
                    // selected card.
                    val cardItem =
                        MDHolidayCardCart.CardItem(cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("cardItem"))
                    cardItem.quantity = m_Count
                    val photoItem =
                        MDHolidayCardCart.PhotoItem(cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("photoItem"))
                    saveHolidayCardItem(cardItem, photoItem)
                    MDHolidayCardCart.getInstance().setSelectedCardItem(cardItem)
                    MDHolidayCardCart.getInstance().setLastEditTemplateId(cardItem.getTemplateId())

                    val raJson =
                        cartItemsJsonArray?.optJSONObject(0)?.optJSONObject("returnAddressItem")
                    if (raJson != null) {
                        MDHolidayCardCart.getInstance().setLastEditRATemplateId(
                            raJson.optString(MDHolidayCardAddressDesignTemplate.LTID)
                        )
                        // An empty return-address template id, or no return address at all, resets
                        // the shipping address to the original one. Otherwise the stored address
                        // info becomes the current address.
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
                MDProductItemType.UucdItem -> {
                    val productJson = MDUpsellManager.getInstance()
                    val productObj = jsonObject.optJSONObject("uucd_properties")
                    if (productObj != null) {
                        try {
                            // The top-level "uucd_template" may be a JSON object or text;
                            // optString returns its text either way, which is parsed again and put
                            // into the properties. A missing template throws on the !!, is logged,
                            // and the properties are kept without it.
                            val ucdProductJson =
                                productJsonMap[cartItemId]?.optString("uucd_template")
                            productObj.put("uucd_template", JSONObject(ucdProductJson!!))
                        } catch (e: Exception) {
                            LoggerUtil.logException("parseItemJsonToItem", e)
                        }
                    }
                    productJson.uucdProperties = productObj
                }

                MDProductItemType.CalendarItem -> {
                    val bookType = CALPhotoBook.CALBookType.RectangleCalendar
                    // The book is found through dataId, not through the linked id being processed.
                    val bookId = calendarIds[dataId]

                    val mngr = CALPhotoBookManager.getInstance(bookType)
                    val book = mngr.switchToBook(bookId)
                    if (book != null) {
                        book.printQuantity = defaultCount
                        book.saveBook()

                        val eventParams: MutableMap<String, String> = HashMap()
                        // getString throws JSONException when upsell_source or upsell_workflow is
                        // missing, and nothing here catches it.
                        eventParams["upsell_source"] = jsonObject.getString("upsell_source")
                        eventParams["upsell_workflow"] = jsonObject.getString("upsell_workflow")
                        CALDeveloperPreferences.getInstance(bookType)
                            .initUpsellSource(HashMap(eventParams))
                    }
                }
                MDProductItemType.InstantBookItem -> {
                    val bookType = CALPhotoBook.CALBookType.InstantBook
                    val bookId = instantBookIds[dataId]

                    val mngr = CALPhotoBookManager.getInstance(bookType)
                    val book = mngr.switchToBook(bookId)
                    if (book != null) {
                        book.printQuantity = defaultCount
                        book.saveBook()

                        val eventParams: MutableMap<String, String> = HashMap()
                        eventParams["upsell_source"] = jsonObject.getString("upsell_source")
                        eventParams["upsell_workflow"] = jsonObject.getString("upsell_workflow")
                        CALDeveloperPreferences.getInstance(bookType)
                            .initUpsellSource(HashMap(eventParams))
                    }
                }
            }
        }
    }

    /**
     * Each call creates its own MainScope and launches the top-level cacheTempUcdData in it,
     * returning before that work finishes.
     */
    fun cacheTempUcdData(dataId: String) {
        val mainScope = MainScope()
        mainScope.launch {
            com.zalrolix.common.cacheTempUcdData(dataId)
        }
    }

    /**
     * Rebuilds MDUpsellManager's current product from the product_info_json saved in params,
     * chosen by product_type. A missing product or params returns at once.
     */
    private fun parseProductJsonToProduct(dataId: String) {
        val productJson = productJsonMap[dataId] as JSONObject? ?: return
        val params = productJson.optJSONObject("params") ?: return
        val productInfoJson = params.optJSONObject("product_info_json")
        val productType = (params.opt("product_type") as? MD_UPSELL_TYPE
            ?: MD_UPSELL_TYPE.valueOf(params.optString("product_type")))
        if (productInfoJson != null) {
            when (productType) {
                MD_UPSELL_TYPE.PCMD_PRODUCTS -> {
                    // The selected item is the first item of category 0 whose productId equals the
                    // saved sku_key; if none matches, it stays null and the failure is logged.
                    val productInfo = MDProductFactory.createProductInfo(productInfoJson, MD_UPSELL_TYPE.PCMD_PRODUCTS)!!
                    MDUpsellManager.instance.setProductWithFrom(productType, productInfo, productInfo?.defaultValue)
                    val sku = params.optString("sku_key")

                    val pcuPCMDCategory = productInfo.categories!![0] as MDProductFactory.PCMDCategoryInfo
                    productInfo.selectedItem = pcuPCMDCategory.items?.firstOrNull { it.productId == sku }
                    if (productInfo.selectedItem == null) {
                        LoggerUtil.logException("parseProductJsonToProduct", Exception("PCItem is null, sku = $sku, pcItems = ${pcuPCMDCategory.items}"))
                    }
                }
                MD_UPSELL_TYPE.UCDMD_PRODUCTS -> {
                    val productInfo = MDProductFactory.createProductInfo(productInfoJson, MD_UPSELL_TYPE.UCDMD_PRODUCTS)!!
                    // When the parsed info has no selected item, one is built from the product's
                    // own slug, type, banner, product id and design id.
                    if (productInfo.selectedItem==null ){
                        productInfo.selectedItem = MDProductFactory.PCMDItemInfo().apply {
                        slug = productInfo.slug;
                        type = productInfo.entryType;
                        banner = productInfo.resolvedBanner;
                        productId = productInfo.productId;
                        designId = productInfo.designId; }
                    }
                    MDUpsellManager.instance.setProductWithFrom(productType, productInfo, productInfo?.defaultValue)
                    val slug = params.optString("slug")
                    // A saved slug replaces that item with category 0's item of the same slug,
                    // which is null when none matches.
                    if (slug != null && slug.isNotEmpty()) {
                        productInfo.categories?.let { categories ->
                            val ucdMdCategory = categories[0] as MDProductFactory.PCMDCategoryInfo
                            productInfo.selectedItem = ucdMdCategory.items?.firstOrNull { it.slug == slug }
                        }
                    }
                }
                else  -> {
                    val pcuName = productInfoJson.optString("pcu_name")
                    // Dynamic products are registered with their saved sku_key, and the
                    // configuration comes from the current product's pcuName. Other products are
                    // rebuilt from their skus and set as the current product.
                    if (MDProductFactory.isDynamicPcu(pcuName)) {
                        val productInfo =
                            MDProductFactory.createProductInfo(productInfoJson, null)!!
                        val upsellSku = productInfo.getFirstSku()
                        if (upsellSku != null) {
                            upsellSku.sku = params.optString("sku_key")
                            upsellSku.configuration = checkCrucialData(MDUpsellManager.instance.getCurrentProduct()).pcuName
                        }
                        MDProductFactory.registerProduct(productInfo)
                    } else {
                        val productInfo = MDProductFactory.createProductFromSkus(productInfoJson, false)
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

    fun saveHolidayCardItem(cardItem: MDHolidayCardCart.CardItem, photoItem: MDHolidayCardCart.PhotoItem) {
        // Links the photo to the card, then deletes any card with the same template id and any
        // photo with the same photo id before adding both. Adding the same card again therefore
        // replaces it instead of duplicating it.
        cardItem.photoItem = photoItem
        cardItem.photoItemId = photoItem.itemID
        MDHolidayCardCart.getInstance().deleteCardItem(cardItem.templateId)
        MDHolidayCardCart.getInstance().deletePhotoItem(photoItem.photoid)
        MDHolidayCardCart.getInstance().addCardItem(cardItem)
        MDHolidayCardCart.getInstance().addPhotoItem(photoItem)
        MDHolidayCardCart.getInstance().cardItem2File(cardItem)
        MDHolidayCardCart.getInstance().PhotoItem2File(photoItem)
    }

    /**
     * Chooses one item of json's "items" as the source item, tags it with realItemId, and replaces
     * json's "params" with a new object built from that item, the current upsell product and the
     * app's book state. Any parent, child or link ids in the old params are not carried over.
     */
    fun buildCartItemJson(json: JSONObject, realItemId: String, type:MD_UPSELL_TYPE ) {
        val itemsArray = json.getJSONArray("items")
        var cartItemJson = itemsArray.getJSONObject(0)
        // With several items, every item that fits the type gets real_cart_item_id, and the last
        // fitting one becomes the source. Example for a calendar: [cover, book with sizes] picks
        // the book. If nothing fits, item 0 stays the source without real_cart_item_id.
        if (itemsArray.length() > 1) {
            for (j in 0 until itemsArray.length()) {
                val tempJson = itemsArray.getJSONObject(j)
                when(toProductItemType(type)){
                    MDProductItemType.CalendarItem ->{
                        if(tempJson.has("sizes") && !tempJson.isNull("sizes") ){
                            tempJson.put("real_cart_item_id", realItemId)
                            cartItemJson = tempJson
                            continue
                        }
                    }
                    MDProductItemType.InstantBookItem ->{
                        val tagItemUid = tempJson.optString("guid")
                        if (!TextUtils.isEmpty(tagItemUid)) {
                            // An instant book picks the item whose guid equals this fixed value
                            // and takes its count from the current book's print quantity.
                            if (tagItemUid == "ffffffff-ffff-ffff-ffff-ffffffffffff") {
                                tempJson.put("real_cart_item_id", realItemId)
                                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).currentBook
                                tempJson.put("count", book?.printQuantity?:0)
                                cartItemJson = tempJson
                                continue
                            }
                        }
                    }
                    MDProductItemType.SingleCartItem ->{
                        // Every item fits a SingleCartItem, so all of them are tagged and the last
                        // one is used.
                        tempJson.put("real_cart_item_id", realItemId)
                        cartItemJson = tempJson
                        continue
                    }
                    else ->{
                        // Other types pick an item with a non-empty tag_item_uid.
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
            // The first size name becomes sku_key and its count is copied as text. Example: sizes
            // {"8x10":{"count":2}} gives sku_key "8x10" and count "2"; getCount's optInt reads
            // that text back as 2.
            val sku_key = nameList?.get(0).toString()
            val json = sizesObjs.getJSONObject(sku_key)
            filteredCartItemJson.put("sku_key", sku_key)
            filteredCartItemJson.put("count", json.optString("count"))
        }
        // Instant books take the count from the source item itself, replacing the one from sizes.
        if(type == MD_UPSELL_TYPE.INSTANT_BOOK){
            filteredCartItemJson.put("count", cartItemJson.optString("count"))
        }
        // A rebuilt product is never saved for later, so buildCartJson counts it again.
        filteredCartItemJson.put("is_save_for_late", false)
        when(toProductItemType(type)){
            MDProductItemType.InstantBookItem -> {
                // The thumbnail, and for calendars the premade flag, come from the saved book that
                // this realItemId points to.
                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).loadBook(instantBookIds[realItemId] as String?)
                filteredCartItemJson.put("thumbnail_url", book?.thumbnailUrl)
            }
            MDProductItemType.CalendarItem -> {
                val calendarId = calendarIds[realItemId] as String?
                val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).loadBook(calendarId)
                filteredCartItemJson.put("thumbnail_url", book?.thumbnailUrl)
                filteredCartItemJson.put("is_premade", book?.isPremade)
            }
            MDProductItemType.PcItem -> {
                // A PcItem is tied to the first phone-case product: its id is added to that
                // product's relate_child_real_cart_item_ids, and the whole phone-case JSON is
                // embedded here. getLastCartItemId returns "" for a product with such children.
                val phoneCaseId = findPhoneCaseDataId()
                if (phoneCaseId.isNotEmpty() && phoneCaseId.length > 0) {
                    productJsonMap.let {
                        val json = productJsonMap[phoneCaseId] as JSONObject?
                        if (json != null) {
                            val paramsJson = json.optJSONObject("params")
                            if (paramsJson != null) {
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
            MDProductItemType.HolidayCartItem -> {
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

        // Uses the current product's type id. When that is 0, HOLIDAY_CARD gives 1, STATIONERY 165
        // and anything else 0. With no current product the value is null, and put removes the key.
        val productTypeId = MDUpsellManager.instance.getCurrentProduct()?.let {
            if(it.getUpsellProductTypeId() == 0 ) {
                when(type) {
                    MD_UPSELL_TYPE.HOLIDAY_CARD -> 1
                    MD_UPSELL_TYPE.STATIONERY -> 165
                    else -> 0
                }
            } else it.getUpsellProductTypeId()
        }

        filteredCartItemJson.put("product_type_id", productTypeId)
        filteredCartItemJson.put("product_type", MDUpsellManager.instance.getCurrentProduct()?.upsellType)
        // The upsell source, workflow and entrance are copied from the chosen source item; missing
        // ones become "".
        filteredCartItemJson.put("upsell_source", cartItemJson.optString("upsell_source"))
        filteredCartItemJson.put("upsell_workflow", cartItemJson.optString("upsell_workflow"))
        filteredCartItemJson.put("upsell_entrance", cartItemJson.optString("upsell_entrance"))
        var tagItemUid = cartItemJson.optString("tag_item_uid")
        // The item classes are exported from the current models and keyed by the item's
        // tag_item_uid, which only the dynamic branch of buildUpsellItemsJson uses.
        filteredCartItemJson.put("item_class_json", buildUpsellItemsJson(type,tagItemUid))

        val productInfoJson = MDUpsellManager.instance.getCurrentProduct()?.welcomeJson
        // put returns the same params object, so params get product_info_json from the current
        // product's welcome JSON.
        json.put("params", filteredCartItemJson.put("product_info_json", productInfoJson))

        // Adjust gdf of json unused, to make the output json to be build product.
        val jsonObjGdf = JSONObject()
        // Any "gdf" the item JSON carried is replaced by an empty object.
        json.put("gdf", jsonObjGdf)
    }

    /**
     * For each item, a different instance in the cart with the same itemId is removed and
     * "cart_date_updated" is sent. The item is then added only if it is absent. Example: the cart
     * holds an old copy X1 of item X, and loading X2 removes X1 and adds X2.
     */
    fun replaceCartItems(cartItems: ArrayList<MDCart.MDCartItem>) {
        for (cartItem in cartItems) {
            val cartItemCList = MDCart.instance.getItemsSnapshot()
            // The match must be a different instance with the same itemId. The snapshot is taken
            // again for each item, so it reflects earlier removals.
            val itemIndex = cartItemCList.indexOfFirst { (it.itemId == cartItem.itemId) && (it!=cartItem) }
            if(itemIndex >= 0) {
                val cart = MDCart.instance
                try {
                    val oldItem = cartItemCList[itemIndex]
                    if (oldItem != null) {
                        cart.removeItem(oldItem)
                        LocalEventManager.sendEvent("cart_date_updated")
                    }
                } catch (e: Exception) {
                    // a failed removal leaves the cart as it was
                }
            }
            MDCart.instance.addItemIfAbsent(cartItem)
        }
    }

    /**
     * Collects the upload photos of the product just built from the current upsell models and
     * stores them under productId, replacing any earlier list. The upsell type comes from
     * UpsellInlineHelper.B(), which must not return null here.
     */
    fun prepareSelectedItems(productId: String) {
        val upsellType = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B()
        val productItemType = toProductItemType(upsellType!!)

        val photos = arrayListOf<UploadPhoto>()
        when (productItemType) {
            MDProductItemType.HolidayCartItem -> {
                // add selected cartItem to photos
                val cardItem = MDHolidayCardCart.getInstance().selectedCardItem
                // This throws if the cards' cart has no photo of the selected card's photoItemId.
                val item = MDHolidayCardCart.getInstance().getPhotoItemByItemId(cardItem.photoItemId)
                // The cards' cart must hold a photo for the selected card's photoItemId, because
                // the !! throws otherwise. The selection is reset afterwards.
                photos.add(item!!.toUploadPhoto())

                MDHolidayCardCart.getInstance().resetSelectedItem()
            }
            MDProductItemType.StampCartItem -> {
                val inkStampCart = MDSelfInkStampCart.getInstance()
                // Stamps upload no photos; only the default item and last template are cleared.
                inkStampCart.defaultItem = null
                inkStampCart.lastTemplateId = ""
            }
            MDProductItemType.CalendarItem -> {
                val manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
                val bookId = calendarIds[productId]
                val book = manager.loadBook(bookId)
                // All photos of the saved book go through the CALPhotoItem overload of
                // toUploadPhoto. A missing book gives an empty list.
                book?.getAllPhotoItems()?.forEach {
                    photos.add(toUploadPhoto(it))
                }
            }
            MDProductItemType.InstantBookItem -> {
                val manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook)
                val bookId = instantBookIds[productId]
                val book = manager.loadBook(bookId)
                book?.getAllPhotoItems()?.forEach {
                    photos.add(toUploadPhoto(it))
                }
            }
            MDProductItemType.SingleCartItem -> {
                val item = MDUpsellManager.getInstance().cartItem
                // The upsell's single cart item is read before its meta is cleared.
                photos.add(toUploadPhoto(item!!))
                item.clearMeta()
            }
            MDProductItemType.MultiCartItem -> {
                val items = MDUpsellManager.getInstance().selectedCartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.JournalItem -> {
                val journalPack = JournalItemManager.getInstance().items.get(0) as JournalItem
                // keep only the cart items used by journalPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = journalPack.photos
                val usedCells = journalPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                journalPack.cartItems.clear()
                journalPack.cartItems.addAll(usedCartItems)
                val items = journalPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.MaskItem -> {
                val maskPack = MaskItemManager.getInstance().items.get(0) as MaskItem
                // keep only the cart items used by maskPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = maskPack.photos
                val usedCells = maskPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                maskPack.cartItems.clear()
                maskPack.cartItems.addAll(usedCartItems)
                val items = maskPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.PopSocketItem -> {
                val popSocketPack = PopSocketItemManager.getInstance().pendingItems[0] as PopSocketItem
                // filter popSocketPack.cartItems usedPhotos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = popSocketPack.photos
                val usedCells = popSocketPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                popSocketPack.cartItems.clear()
                popSocketPack.cartItems.addAll(usedCartItems)
                val items = popSocketPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.PhotoBundleItem -> {
                val defaultBundle = PhotoBundleItemManager.getInstance().orCreateDefaultItem
                // The default bundle must have at least one cart item, since element 0 is read.
                val item = defaultBundle.cartItems[0]
                photos.add(toUploadPhoto(item!!))
                item.clearMeta()
            }
            MDProductItemType.DynamicItem -> {
                val dynamicPack = DynamicItemManager.getInstance().getCurrentItem()
                // keep only the cart items used by dynamicPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = dynamicPack.photos
                val usedCells = dynamicPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                dynamicPack.cartItems.clear()
                dynamicPack.cartItems.addAll(usedCartItems)
                val items = dynamicPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            // These types have no photos to upload, so an empty list is stored.
            MDProductItemType.PcItem,
            MDProductItemType.UucdItem -> {
            }
        }

        InnerPhotoManager.setPhotos(productId, photos)
    }

    /**
     * Rebuilds the product JSON from the current upsell models when its upload data looks
     * incomplete. The meta check fails when any stored photo has both an empty guid and an empty
     * upload time. The JSON check fails when an item, a size photo, or a calendar page photo lacks
     * its guid, upload time or spread guid.
     */
    fun checkProductJson(productId: String) {
        val photos = InnerPhotoManager.photosByProductId.get(productId)
        // No photo list for the product counts as OK.
        val isMetaOk: Boolean = photos.let {
            if (it != null) {
                it.forEach { photo ->
                    if (photo.guid.isEmpty() && photo.uploadedCompleteTime.isEmpty())
                        return@let false
                }
            }
            return@let true
        }

        // A product missing from the map has no items and no calendars, so it stays OK and is not
        // rebuilt.
        var isJsonLocallyOk = true // if empty, true

        // are items all ok? read UploadTime and guid
        val itemsJson = productJsonMap.get(productId)?.optJSONArray("items")
        if (itemsJson != null) {
            for (itemIndex in 0 until itemsJson.length()) {
                val itemJson = itemsJson.optJSONObject(itemIndex)
                if (itemJson.optString("itemUploadTime", "").isEmpty() ||
                    itemJson.optString("guid", "").isEmpty()
                ) {
                    isJsonLocallyOk = false
                    // An item without upload data skips its size photos, since the result is
                    // already false.
                    continue
                }
                val sizesJson = itemJson.optJSONObject("sizes") ?: continue
                val sizesKeyNames = sizesJson.names() ?: continue
                sizes@ for (nameIndex in 0 until sizesKeyNames.length()) {
                    val sizeJson = sizesJson.optJSONObject(sizesKeyNames.get(nameIndex).toString())
                    val photosJson = sizeJson?.optJSONArray("photos") ?: continue
                    for (photoIndex in 0 until photosJson.length()) {
                        val photoJson = photosJson.optJSONObject(photoIndex)
                        if (photoJson.optString("itemUploadTime", "").isEmpty() ||
                            photoJson.optString("guid", "").isEmpty()
                        ) {
                            isJsonLocallyOk = false
                            break@sizes
                        }
                    }
                }
            }
        }

        if (isJsonLocallyOk) {
            // pages -> guid
            val productJson = productJsonMap.get(productId)
            val calendarsJson = productJson?.optJSONObject("calendars")
            if (calendarsJson != null) {
                val keys = calendarsJson.keys()
                months@ for (key in keys) {
                    val monthJson = calendarsJson.optJSONObject(key)
                    val pageJson = monthJson?.optJSONObject("PAGES") ?: continue
                    val dayKeys = pageJson.keys()
                    for (day in dayKeys) {
                        val dayJson = pageJson.optJSONObject(day)
                        val photosJson = dayJson?.optJSONArray("photos")
                        if (photosJson != null && photosJson.length() > 0) {
                            JSONExt.forEachJsonObject(photosJson) { photoJson ->
                                if (photoJson!!.optString("spreadGuid", "").isEmpty()) {
                                    isJsonLocallyOk = false
                                }
                                val innerPhotosJson = photoJson.optJSONArray("photos") ?: JSONArray()
                                for (innerIndex in 0 until innerPhotosJson.length()) {
                                    val photo = innerPhotosJson.optJSONObject(innerIndex)
                                    if (photo.optString("guid", "").isEmpty() ||
                                        photo.optString("itemUploadTime", "").isEmpty()
                                    ) {
                                        isJsonLocallyOk = false
                                    }
                                }
                            }
                        }
                        // stop at the first day whose photos are not uploaded
                        if (!isJsonLocallyOk) break@months
                    }
                }
            }
        }

        // Together these branches rebuild unless both checks pass. createProductJson rebuilds
        // nothing when no upsell type is current, so the product then stays removed.
        if (isMetaOk) {
            if (!isJsonLocallyOk) {
                clearProductJson(productId)
                createProductJson(productId)
            }
        } else {
            clearProductJson(productId)
            createProductJson(productId)
        }

    }

    fun isUCDAddedInCart(dataId: String): Boolean {
        return productJsonMap.containsKey(dataId)
    }

    fun hasProductItem(): Boolean {
        return productJsonMap.isNotEmpty()
    }

    /**
     * Saves the current upsell selection as product JSON. The current product type must be set,
     * because !! throws otherwise. Calendars, instant books and UUCD items always produce one
     * product. Other types may split into one product per item when more than one is linked or
     * tagged.
     */
    fun addUpsellItems() {
        val upsellType = MDUpsellManager.getInstance().productType!!
        val productJson = addUpsellItem(upsellType, null)

        when (toProductItemType(upsellType)) {
            MDProductItemType.InstantBookItem -> {
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                val instantBook =
                    CALPhotoBookManager.getInstance(CALBookType.InstantBook).currentBook

                // Recorded before buildCartItemJson, which loads the book through instantBookIds
                // to read its thumbnail.
                instantBookIds[currentDataId] = instantBook?.bookId
                buildCartItemJson(productJson, currentDataId, upsellType)
                productJsonMap[currentDataId] = productJson
                prepareSelectedItems(currentDataId)

                uploadPreviewPhoto(currentDataId, content = getThumbnailUrl(currentDataId))

                CALPhotoBookManager.getInstance(CALBookType.InstantBook).onPhotoBookClosed()
            }

            MDProductItemType.CalendarItem -> {
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                val rectangleCalendar =
                    CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).currentBook

                // Recorded before buildCartItemJson, which loads the calendar through this id for
                // its thumbnail and premade flag.
                calendarIds[currentDataId] = rectangleCalendar?.bookId
                buildCartItemJson(productJson, currentDataId, upsellType)
                productJsonMap[currentDataId] = productJson
                prepareSelectedItems(currentDataId)

                uploadPreviewPhoto(currentDataId, content = getThumbnailUrl(currentDataId))

                // The calendar app keeps its book open. Other apps close it unless the book asks
                // to stay open.
                if (AppInfo.getAppName() != APP_NAME.CalendarApp) {
                    if (rectangleCalendar == null || !rectangleCalendar.keepOpen) {
                        CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).onPhotoBookClosed()
                    }
                }
            }

            MDProductItemType.UucdItem -> {
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                buildCartItemJson(productJson, currentDataId, upsellType)
                // Added after buildCartItemJson, because that call replaces "params", so earlier
                // additions would be lost. The template goes at top level and the properties into
                // params.
                productJson.put("uucd_template", MDUpsellManager.getInstance().lastProductJson.opt("uucd_template"))
                productJson.optJSONObject("params")?.put("uucd_properties", MDUpsellManager.getInstance().lastProductJson.optJSONObject("uucd_properties"))
                productJsonMap[currentDataId] = productJson

                val bitmapSize =
                    if (AppInfo.isSAApp()) thumbnailSize else Size(400, 400)
                // The preview bitmap arrives later through setThumbnailAction, which writes the
                // thumbnail and its URL for this data id.
                UCDDesignViewBitmapCache.loadUCDPreviewAsBitmap(
                    context = AppInfo.getApplication(),
                    itemId = productJsonMap[currentDataId]?.optJSONObject("params")?.optString("sku_key") ?: "",
                    forceOverlay = false,
                    size = bitmapSize,
                    onBitmapReady = setThumbnailAction(currentDataId)
                )

                // While a sync is pending, the first product, or any product after the head has
                // disappeared, becomes the head and starts an empty child list. Later different
                // ids are appended. Example: A then B gives head A and cartItemIds [B].
                if (cartSyncPending) {
                    if (currentDataId2.isEmpty() || !productJsonMap.containsKey(currentDataId2)) {
                        currentDataId2 = currentDataId
                        cartItemIds = JSONArray()
                    }

                    if (currentDataId2 != currentDataId) {
                        cartItemIds.put(currentDataId)
                    }
                } else {
                    currentDataId2 = currentDataId
                }
            }

            else -> {
                val itemsArray = productJson.getJSONArray("items")
                val generatedIds = JSONArray()

                // Split into one cart item per entry when more than one item is linked
                var shouldBuildMultiple = false
                // Example: a new product whose 2 items both carry tag_item_uid gives 0 + 2 = 2 and
                // splits. One tagged item on an unlinked product gives 1 and does not split.
                // MultiCartItem products never split.
                if (toProductItemType(upsellType) != MDProductItemType.MultiCartItem) {
                    var linkedCount = getLinkedCartItemIds(currentDataId).size
                    for (index in 0 until itemsArray.length()) {
                        if (itemsArray.optJSONObject(index)!!.has("tag_item_uid")) {
                            linkedCount++
                        }
                    }
                    shouldBuildMultiple = linkedCount > 1
                }
                if (shouldBuildMultiple) {
                    // Existing products for this design are unlinked first, so regenerated ids do
                    // not leave old entries behind.
                    if (currentDataId.isNotEmpty()) {
                        val linkedIds = getLinkedCartItemIds(currentDataId)
                        when {
                            linkedIds.isEmpty() -> unlinkRealCartItem(currentDataId)
                            else -> {
                                linkedIds.forEach { id ->
                                    unlinkRealCartItem(id)
                                }
                            }
                        }
                    }
                    // One id per item. The index is part of the hash input, so ids made in the
                    // same millisecond differ. currentDataId ends as the last id.
                    val length = itemsArray.length() - 1

                    // 生成多个id
                    for (i in 0..length) {
                        val id = generateUniqueId(i)
                        generatedIds.put(id)
                        currentDataId = id
                    }

                    // 构建多个item
                    for (i in 0 until generatedIds.length()) {
                        val realItemId = generatedIds.optString(i)

                        val cartItemJson = JSONObject().apply {
                            // Each new product JSON holds only its own item.
                            put("items", JSONArray().put(itemsArray.getJSONObject(i)))
                        }

                        buildCartItemJson(cartItemJson, realItemId, upsellType)

                        // Every split product lists all generated ids, which getLinkedCartItemIds
                        // and unlinkRealCartItem later read.
                        if (generatedIds.length() > 1) cartItemJson.optJSONObject("params")?.put("link_real_cart_item_ids", generatedIds)

                        productJsonMap[realItemId] = cartItemJson

                        prepareSelectedItems(realItemId)

                        uploadPreviewPhoto(realItemId, content = getThumbnailUrl(realItemId))

                        if (cartSyncPending) {
                            cartItemIds.put(realItemId)
                        } else {
                            currentDataId2 = realItemId
                        }
                    }
                } else {
                    // Nothing is stored when the cart JSON has no items, and currentDataId keeps
                    // its value.
                    if (productJson.getJSONArray("items").length() > 0) {
                        if (currentDataId.isEmpty()) {
                            currentDataId = generateUniqueId(0)
                        }
                        buildCartItemJson(productJson, currentDataId, upsellType)
                        productJsonMap[currentDataId] = productJson
                        prepareSelectedItems(currentDataId)

                        uploadPreviewPhoto(currentDataId, content = getThumbnailUrl(currentDataId))

                        if (cartSyncPending) {
                            if (currentDataId2.isEmpty() || !productJsonMap.containsKey(currentDataId2)) {
                                currentDataId2 = currentDataId
                                cartItemIds = JSONArray()
                            }

                            if (currentDataId2 != currentDataId) {
                                cartItemIds.put(currentDataId)
                            }

                        } else {
                            currentDataId2 = currentDataId
                        }

                        // Other products carrying the same tag_item_uid are removed, so one tagged
                        // item is stored only once.
                        val tagItemUid = getTagItemUid(currentDataId)
                        if (!TextUtils.isEmpty(tagItemUid)) {
                            // The keys are first copied into a list, so removeProductReferences
                            // can change the map while the list is walked.
                            productJsonMap.entries.map { it.key }.filter {
                                getTagItemUid(it) == tagItemUid && currentDataId != it
                            }.forEach {
                                removeProductReferences(it)
                            }
                        }
                    }
                }
            }
        }

        if (AppInfo.getAppName() == APP_NAME.JallaTor) {
            // JallaTor saves immediately when the upsell came from BC and there is no further
            // upsell workflow.
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFromInternal()) && !hasUpsellWorkflow()) {
                saveToJson()
            }
        }
    }

    /**
     * Clears all session state. Every calendar and instant book that the maps point to is deleted
     * before the maps are cleared, because the loops read them. Snappy.clear runs on
     * ParallelExecutor, after this method returns.
     */
    fun reset() {
        clearCurrentIds()
        currentItemId = ""
        pendingJsonArray = JSONArray()
        pendingResult = null
        isDataLoaded = false
        isLoading = false
        ucdFullData = null

        productJsonMap.clear()

        calendarIds.entries.iterator().forEach {
            CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).deleteBook(it.value)
        }

        calBookItemMap.clear()
        calendarIds.clear()

        instantBookIds.entries.iterator().forEach {
            CALPhotoBookManager.getInstance(CALBookType.InstantBook).deleteBook(it.value)
        }

        instantBookIds.clear()

        dataUpsellingIdMap.clear()
        MDRealCartPhotoSelectResultManager.results.clear()

        InnerPhotoManager.photosByProductId.clear()
        InnerThumbnailManager.thumbnailByProductId.clear()

        ParallelExecutor.execute { Snappy.clear(AppInfo.getApplication()) }
    }

    /**
     * Works only for a non-empty content URL, and never for APP_NAME.PhotoArt. The thumbnail photo
     * is created on the calling thread, because Observable.just takes a finished value. The file's
     * content URI is then made on the io scheduler. On success thumbnail_url becomes that URI; on
     * error it falls back to the content URL.
     */
    fun uploadPreviewPhoto(towProductGuid: String, content: String?) {
        if (!TextUtils.isEmpty(content) && content?.takeIf { URLUtil.isContentUrl(it) } != null && AppInfo.getAppName() != APP_NAME.PhotoArt) {
            Observable.just(InnerThumbnailManager.createThumbnailPhoto(towProductGuid, content))
                .subscribeOn(Schedulers.io())
                .map { _: UploadPhoto -> IoUtils.getFileContentUri(AppInfo.getApplication(), getThumbnailFile(towProductGuid)) }
                .subscribe({ fileName: String? ->
                    InnerThumbnailManager.setThumbnail(towProductGuid, fileName)
                }) { throwable: Throwable? ->
                    InnerThumbnailManager.setThumbnail(towProductGuid, content)
                }
        }
    }

    /**
     * Builds the cart JSON from all stored product data.
     * Items, calendars, photobooks and UUCD templates of every product with a count above zero
     * that is not saved for later are merged into a single structure.
     *
     * @param shouldClearCart Whether to remove empty items from the cart after building the JSON
     * @return The built cart JSON object
     */
    @Throws(JSONException::class)
    fun buildCartJson(shouldClearCart: Boolean): JSONObject {
        val cartJson = JSONObject()
        val cartItemsArray = JSONArray()
        val consolidatedCalendars = JSONObject()
        val consolidatedPhotobooks = JSONObject()
        val consolidatedUUCDTemplate = JSONObject()

        // OrderPhotoManager.photos is rebuilt from scratch, one entry per stored photo of every
        // product that is processed.
        OrderPhotoManager.photos.clear()
        val upsellingOf = MDUpsellManager.getInstance().getUpsellFromInternal()
        // Process each product in the map
        productJsonMap.keys.toList().forEach { productId ->
            val quantity = getCount(productId)
            val isSaveForLater = JSONUtil.optBoolean(productJsonMap[productId]?.optJSONObject("params"), "is_save_for_late", false)

            // Only process products with quantity > 0 and not marked as save-for-later
            if (quantity > 0 && !isSaveForLater) {
                // Runs before the JSON is read, because it may rebuild this product's JSON.
                checkProductJson(productId)
                val productData = productJsonMap[productId] ?: return@forEach
                // Set the preview guid of the thumbnail on each item
                val thumbnail = InnerThumbnailManager.thumbnailByProductId[productId]
                // The thumbnail's guid goes onto every item that has sizes, and onto that item's
                // sku_key size only when the size has both accessory_id and product_id.
                if (thumbnail != null) {
                    val skuKey = productJsonMap[productId]?.optJSONObject("params")?.optString("sku_key")
                    val thumbnailItems = productJsonMap[productId]?.optJSONArray("items")
                    if (thumbnailItems != null) {
                        for (itemIndex in 0 until thumbnailItems.length()) {
                            val item = thumbnailItems.optJSONObject(itemIndex)
                            if (item.has("sizes")) {
                                item.put("preview_guid", thumbnail.guid)
                                if (skuKey != null) {
                                    val sizesObj = item.optJSONObject("sizes")?.optJSONObject(skuKey)
                                    if (sizesObj != null && sizesObj.has("accessory_id") && sizesObj.has("product_id")) {
                                        sizesObj.put("preview_guid", thumbnail.guid)
                                    }
                                }
                            }
                        }
                    }
                }

                productJsonMap[productId]?.optJSONArray("items")?.forEach { _, _ -> }

                // Consolidate calendars
                if (productData.has("calendars") && !productData.isNull("calendars")) {
                    val calendarsJson = productData.getJSONObject("calendars")
                    val calendarKeys = calendarsJson.keys()
                    while (calendarKeys.hasNext()) {
                        val key = calendarKeys.next()
                        consolidatedCalendars.put(key, calendarsJson.getJSONObject(key))
                    }
                }

                // Consolidate photobooks
                if (productData.has("photobooks") && !productData.isNull("photobooks")) {
                    val photobooksJson = productData.getJSONObject("photobooks")
                    val photobookKeys = photobooksJson.keys()
                    while (photobookKeys.hasNext()) {
                        val key = photobookKeys.next()
                        consolidatedPhotobooks.put(key, photobooksJson.getJSONObject(key))
                        val photobook = photobooksJson.getJSONObject(key)
                        val thumbnail = InnerThumbnailManager.thumbnailByProductId[productId]
                        if (thumbnail != null){
                            photobook.put("preview_guid", thumbnail.guid)
                        }
                    }
                }

                // Consolidate UUCD templates
                if (productData.has("uucd_template") && !productData.isNull("uucd_template")) {
                    val templateData = productData.opt("uucd_template")
                    // UUCD templates are collected by sku_key, each with its item id and template.
                    val skuKey = productData.getJSONObject("params").optString("sku_key")
                    val wrapperJson = JSONObject()
                    wrapperJson.put("uucd_template", templateData)
                    val processedTemplate = JSONObject()
                    processedTemplate.put("item_id", skuKey)
                    processedTemplate.put("template", templateData)
                    consolidatedUUCDTemplate.put(skuKey, processedTemplate)

                }

                // Process items list
                val itemsArray = productData.optJSONArray("items")
                if (itemsArray != null) {
                    for (i in 0 until itemsArray.length()) {
                        val item = itemsArray.optJSONObject(i)
                        val calendarId = item?.optString("calendar_id")
                        /** The calendar app skips calendar items when the upsell flow
                         * comes from the deals drawer
                        * */
                        if (!calendarId.isNullOrEmpty()) {
                            // The calendar app skips calendar items when the upsell came from the
                            // deals drawer.
                            if (AppInfo.getAppName() == APP_NAME.CalendarApp &&
                                upsellingOf == MDUpsellFrom.DEALS_FROM_DRAWER) {
                                continue
                            }
                            // The calendar's number from calBookItemMap is written into the item's
                            // "index".
                            calBookItemMap[calendarId]?.run {
                                itemsArray.optJSONObject(i)?.put("index", this.count)
                            }
                        } else {
                            /** In the calendar app, a product whose upsell workflow does not
                             *  match the upsell source is skipped as a whole
                             * */
                            val params = productData.optJSONObject("params")
                            if (params != null && AppInfo.getAppName() == APP_NAME.CalendarApp) {
                                val workflowStr = params.optString("upsell_workflow", "")
                                // return@forEach skips the rest of this product, including its
                                // photo list, while items already added from it stay.
                                if (!isUpsellWorkflowFrom(upsellingOf, workflowStr)) return@forEach
                            }
                        }
                        // Link the UUCD properties of the item to its parent and child items
                        val itemToAdd = itemsArray.optJSONObject(i)
                        val fakeReciept = productData?.optJSONObject("params")
                        val sku = fakeReciept?.optString("sku_key")
                        // Set on every item, so the top-level sku_key ends as that of the last
                        // item processed.
                        cartJson.putOpt("sku_key", sku)
                        val sizes = itemToAdd?.optJSONObject("sizes")
                        val prd = sizes?.optJSONObject(sku)
                        if (prd?.has("uucd_properties") == true) {
                            // The template is taken out of the item's size properties because it
                            // travels in the merged uucd_template. The child skus come from the
                            // products in child_real_cart_item_ids, and the parent sku from
                            // parent_real_cart_item_id.
                            itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)
                                ?.getJSONObject("uucd_properties")?.remove("uucd_template")
                            if (productData?.run { getJSONObject("params").has("child_real_cart_item_ids") } == true){
                                val itemIds = productData.getJSONObject("params").getJSONArray("child_real_cart_item_ids")
                                val tmpArray = JSONArray()
                                for (j in 0 until itemIds.length()){
                                    val child = productJsonMap[itemIds[j]]
                                    child?.run{
                                        tmpArray.put(getJSONObject("params").getString("sku_key"))
                                    }
                                }
                                itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)?.getJSONObject("uucd_properties")?.put("child_item_ids", tmpArray)
                            }
                            if (productData?.run { getJSONObject("params").has("parent_real_cart_item_id") } == true){
                                val parentItem = productJsonMap[productData.getJSONObject("params").getString("parent_real_cart_item_id")]
                                val parentSKU = parentItem?.getJSONObject("params")?.getString("sku_key")
                                itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)?.getJSONObject("uucd_properties")?.put("parent_item_id", parentSKU)
                            }
                        }

                        // A duplicate item with a count above 1 becomes two entries. Example:
                        // quantity 5 and reorder_origin_count 2 give count 2 under sku_key, and
                        // count 3 under add_copy_sku with real_cart_item_id plus "_dup". A reorder
                        // count of 0 gives 1 and 4.
                        if(itemToAdd?.optBoolean("is_duplicate") == true && quantity > 1){
                            val duplicateItem1 = JSONObject(itemToAdd.toString())
                            val duplicateItem2 = JSONObject(itemToAdd.toString())
                            val reorderCount = itemToAdd.optInt("reorder_origin_count")
                            productJsonMap[productId]?.optJSONObject("params")?.optString("sku_key")
                                ?.let { sku ->
                                    val addCopySku = itemToAdd.optString("add_copy_sku")
                                    val count = if (reorderCount == 0) 1 else reorderCount
                                    duplicateItem1.optJSONObject("sizes")?.optJSONObject(sku)?.put("count", count)
                                    cartItemsArray.put(duplicateItem1)
                                    duplicateItem2.put("real_cart_item_id", duplicateItem2.optString("real_cart_item_id") + "_dup")

                                    val sizesObj = duplicateItem2.optJSONObject("sizes")
                                    if (sizesObj != null) {
                                        val duplicatedObject = sizesObj.optJSONObject(sku)
                                        val countObject = quantity - count

                                        duplicatedObject?.put("count", countObject)

                                        sizesObj.put(addCopySku, duplicatedObject)
                                        sizesObj.remove(sku)
                                    }

                                    cartItemsArray.put(duplicateItem2)
                                }

                        } else {
                            if (quantity > 1){
                                AddCopyCartUtils.copiedItems
                            }
                            cartItemsArray.put(itemsArray.get(i))
                        }
                    }
                    val photos = InnerPhotoManager.photosByProductId[productId]
                    // Each stored photo of the product adds one selected, not highlighted
                    // NormalItemInfo to OrderPhotoManager.photos.
                    photos?.let {
                        val theOrder = OrderPhotoManager.photos
                        photos.forEach { photo ->
                            MyDealsSDKManager.NormalItemInfo().apply {
                                itemKey = photo.itemID
                                photoId = photo.preview
                                count = photo.width
                                index = photo.height
                                source = photo.photoSource
                                selected = true
                                highlighted = false
                            }.also {
                                theOrder.add(it)
                            }
                        }
                    }
                }
            }
        }

        // Drop the cart items listed for the upsell data IDs
        if (dataUpsellingIdMap.isNotEmpty()) {
            dataUpsellingIdMap.forEach { _, _ -> }
            //Remove Upselling Items
            val itemsToRemove = mutableSetOf<String>()
            // Every listed id, whichever data id lists it, is removed from the built items.
            for (cartItemId in dataUpsellingIdMap.values) {
                itemsToRemove.addAll(cartItemId)
            }
            // Walking backwards keeps the indexes still to be checked valid after a removal.
            for (i in cartItemsArray.length() - 1 downTo 0) {
                val item = cartItemsArray.optJSONObject(i)?.optString("real_cart_item_id")
                if (itemsToRemove.contains(item)) {
                    cartItemsArray.remove(i)
                }
            }
        }

        // Merge upsell items with the same itemID, summing their counts per size
        val upsellItems = mutableListOf<JSONObject>()
        // Upsell items are taken out in reverse order, so each itemID group starts with its last
        // item in cart order.
        for (i in cartItemsArray.length() - 1 downTo 0) {
            val item = cartItemsArray.optJSONObject(i)
            if (item?.optBoolean("is_upsell_item", false) == true) {
                upsellItems.add(item)
                cartItemsArray.remove(i)
            }
        }

        if (upsellItems.isNotEmpty()) {
            // One item is kept per itemID, as a copy of the group's first entry. Its size counts
            // become the sum over the group, for sizes it has. Example: two items with size "a"
            // counts 1 and 2 give one item with count 3. A size only in other entries is dropped.
            val fakeReceiptUpsellGroups = upsellItems.groupBy { it.optString("itemID") }
            val originalItems = mutableListOf<JSONObject>()
            for ((_, items) in fakeReceiptUpsellGroups) {
                if (items.isNotEmpty()) {
                    val upsellItem = JSONObject(items.first().toString())

                    if (items.size > 1) {
                        val sizesCount = mutableMapOf<String, Int>()

                        for (item in items) {
                            val sizes = item.optJSONObject("sizes")
                            sizes?.keys()?.forEach { sizeKey ->
                                val currentCount = sizesCount.getOrDefault(sizeKey, 0)
                                val itemCount = sizes.optJSONObject(sizeKey)?.optInt("count", 0) ?: 0
                                sizesCount[sizeKey] = currentCount + itemCount
                            }
                        }

                        val upsellSizes = upsellItem.optJSONObject("sizes")
                        upsellSizes?.keys()?.forEach { sizeKey ->
                            if ((sizesCount[sizeKey] ?: 0) > 0) {
                                upsellSizes.optJSONObject(sizeKey)?.put("count", sizesCount[sizeKey])
                            }
                        }
                    }

                    originalItems.add(upsellItem)
                }
            }

            // Merged upsell items are appended after all other items.
            originalItems.forEach { item ->
                cartItemsArray.put(item)
            }
        }

        // Build final cart JSON structure
        if (consolidatedCalendars.keys().hasNext()) {
            // Calendars are left out in the calendar app when the upsell came from the deals
            // drawer, which matches the skipped items above.
            if (AppInfo.getAppName() != APP_NAME.CalendarApp || MDUpsellManager.getInstance().getUpsellFromInternal() != MDUpsellFrom.DEALS_FROM_DRAWER){
                cartJson.put("calendars", consolidatedCalendars)
            }
        }


        if (consolidatedPhotobooks.keys().hasNext()) {
            cartJson.put("photobooks", consolidatedPhotobooks)
        }

        if (consolidatedUUCDTemplate.keys().hasNext()) {
            cartJson.put("uucd_template", consolidatedUUCDTemplate)
        }

        cartJson.put("items", cartItemsArray)

        // Add shipping address if available
        if (MDCart.getInstance().shippingAddressMap != null) {
            val shippingAddress = MDCart.getInstance().shippingAddressMap

            // The shipping address map is converted to a JSON object as it stands.
            val jsonObject = JSONObject(shippingAddress)

            cartJson.put("ShippingAddress", jsonObject)
        }

        if (!TextUtils.isEmpty(MDCart.getInstance().shippingMethod)) {
            val shippingMethod = MDCart.getInstance().shippingMethod
            cartJson.put("shippingMethod", shippingMethod)
        }

        // Clear empty items if requested
        if (shouldClearCart) {
            // The cart's empty items are removed after the JSON is built, so they do not affect
            // it.
            MDCart.getInstance().removeEmptyItems(MDCart.getInstance().itemsSnapshot)
        }

        return cartJson
    }

    /**
     * Uploads the preview photo of a product from a local image.
     *
     * @param dataId The product data identifier
     * @param localUrl The local image path
     * @return null when localUrl is empty, starts with "http" or fails the path check, else the upload result
     */
    suspend fun uploadPreviewPhoto(dataId: String, localUrl: String): Any? {
        // Remote URLs starting with "http" and empty paths return null without uploading; only
        // paths that FileUtil.isLocalPath accepts are uploaded.
        if (localUrl.isEmpty() || localUrl.startsWith("http") || !FileUtil.isLocalPath(localUrl)){
            return null
        } else {
            return uploadPreviewPhotoScope(dataId, localUrl)
        }
    }

    /**
     * Gets the local file path for a product's preview thumbnail
     * Files are stored in app's MD_Thumbnail directory with the data ID as filename
     */
    @JvmStatic
    fun getThumbnailFile(dataId: String): File {
        // One file per data id, under MD_Thumbnail in the app's storage; setThumbnailAction writes
        // it again for each new preview.
        return FileUtil.getAppFile(
            AppInfo.getApplication(),
            "MD_Thumbnail${File.separator}${dataId}.jpg"
        )
    }


    /**
     * Initializes the product JSON manager when shouldInitialize() allows it.
     *
     * This method:
     * - Restores the item state of the current data ID
     * - Adds any pending upsell items
     * - Applies pending cart item IDs of the current data ID
     * - Resets upsell manager and current IDs, then sets the cart sync flag
     */
    @JvmStatic fun initialize() {
        if (shouldInitialize()) {
            // restoreDataState and applyPendingCartIds receive currentDataId as it stands before
            // clearCurrentIds() runs later in this block.
            restoreDataState(currentDataId)
            // addUpsellItems may set a new currentDataId. The parent and child ids that
            // restoreDataState loaded are then written onto that product.
            addUpsellItems()
            setUpsellFrom()
            applyPendingCartIds(currentDataId)
            MDUpsellManager.getInstance().resetAllItems()
            clearCurrentIds()
            // From now on addUpsellItems groups new products under currentDataId2 for
            // linkChildCartItems.
            cartSyncPending = true
        }
    }

    /**
     * Removes every product whose upsell workflow is not accepted by isUpsellWorkflow.
     * Products without params are kept.
     */
    fun removeNonUpsellProducts() {
        // Keys are collected first because removeProductReferences changes productJsonMap.
        val keysToRemove = ArrayList<String>()
        for ((key, product) in productJsonMap) {
            val params = product.optJSONObject("params")
            if (params != null) {
                val workflowStr = params.optString("upsell_workflow")
                if (!isUpsellWorkflow(workflowStr)) {
                    keysToRemove.add(key)
                }
            }
        }
        for (key in keysToRemove) {
            removeProductReferences(key)
        }
    }


    /**
     * Generates a unique ID string for mapping items
     *
     * @param index Index appended to the current time before hashing
     * @return An MD5 hash of the current time and the index
     */
    fun generateUniqueId(index: Int): String {
        // The hash input is the current time in milliseconds followed by the index, so one call
        // per millisecond with the same index gives the same id.
        val plainText = "${System.currentTimeMillis()}$index"
        return FBYMD5Utils.getStringHash(plainText)
    }

    /**
     * Removes the current cart item and all its related products.
     *
     * Collects the item itself, its linked products, its parent with the parent's children,
     * its own children and, while a cart sync is pending, the pending item ids.
     * Their product JSON and their photos in [InnerPhotoManager] are removed.
     */
    @JvmStatic fun removeRelatedProducts() {
        // With no current product, the newest product from getLastCartItemId is used, which can be
        // "".
        if (currentDataId.isEmpty()) {
            currentDataId = getLastCartItemId()
        }
        val dataId = currentDataId
        val toDeleteDataIds = LinkedHashSet<String>()

        // need to remove linked products
        toDeleteDataIds.add(dataId)
        // The product goes with all its linked products, its parent with the parent's children,
        // and its own children.
        if (getLinkedCartItemIds(dataId).isNotEmpty()) {
            toDeleteDataIds.addAll(getLinkedCartItemIds(dataId))
        }

        // 1. handle related links (up/down direction)
        if (hasValueFor(dataId)) {
            // parent
            toDeleteDataIds.add(getParentItemId(dataId))
            // parent's children
            toDeleteDataIds.addAll(getChildCartItemIds(getParentItemId(dataId)))
        }
        if (getChildCartItemIds(dataId).isNotEmpty()) {
            toDeleteDataIds.add(dataId)
            // own children
            toDeleteDataIds.addAll(getChildCartItemIds(dataId))
        }

        // 2. special case: a cart sync is still pending
        if (cartSyncPending) {
            // A pending sync also removes its head and every collected id, then ends the sync
            // through resetPendingState.
            if (!toDeleteDataIds.contains(currentDataId2)) toDeleteDataIds.add(currentDataId2)
            for (i in 0 until  cartItemIds.length()) {
                val itemId = cartItemIds.optString(i)
                if (!toDeleteDataIds.contains(itemId)) toDeleteDataIds.add(itemId)
            }

            // reset state
            resetPendingState()
        }

        // 3. remove json and photos associated
        for (id:String in toDeleteDataIds) {
            // Only the JSON and photos are removed here; calendar ids and instant-book ids stay.
            productJsonMap.remove(id)
            InnerPhotoManager.photosByProductId.remove(id)
        }

        // reset current flags
        clearCurrentIds()
        isDataLoaded = false
    }



    /**
     * Leaves the upsell workflow by clearing the current ids.
     */
    fun resetUpsellWorkflow() {
        // Does anything only in upsell mode. With the ids cleared, addUpsellItems stores the
        // selection as a new product. If the experiment clears the ids again, the workflow check
        // below finds no product.
        if (MDUpsellManager.getInstance().upsellMode) {
            clearCurrentIds()
            addUpsellItems()
            setUpsellFrom()

            if (MDRealCartExperiment.isEnabled()) clearCurrentIds()

            // clear again if the current product belongs to an upsell workflow
            val item = productJsonMap[currentDataId]
            if (item != null) {
                val params = item.optJSONObject("params")
                if (params != null) {
                    val upsellWorkflow = params.optString("upsell_workflow")
                    // The ids are cleared again when the new product belongs to an upsell
                    // workflow, so the next design starts a new product.
                    if (isUpsellWorkflow(upsellWorkflow)) {
                        clearCurrentIds()
                    }
                }
            }

        }

    }

    /**
     * Unlinks the current product, or each of its linked products, and clears the current ids.
     */
    @JvmStatic fun unlinkCurrentProduct() {
        // A product with several links unlinks each linked product; getLinkedCartItemIds is read
        // again for the loop.
        if (currentDataId.isEmpty()) return

        // unlink multiple related products (e.g. book and separate cover)
        if (getLinkedCartItemIds(currentDataId).size > 1) {
            // handle multiple linked items
            for (id in getLinkedCartItemIds(currentDataId)) {
                unlinkRealCartItem(id)
            }
        } else {
            // handle single item
            unlinkRealCartItem(currentDataId)
        }

        clearCurrentIds()
    }


    /**
     * Clears the local real cart directory and resets the stored cart number.
     */
    fun clearRealCartData() {
        // commons-io's cleanDirectory throws when the directory is missing; that failure is logged
        // and the rest still runs.
        try {
            val realCartDir = File(AppInfo.getApplication().filesDir, "/bc_real_cart")
            FileUtils.cleanDirectory(realCartDir)
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
        }
        PersistData.instance().putInt(0, "bc_cart_number")

        isLoading = false
    }

    /**
     * Removes a product and its references, including the products that depend on it
     * in [dataUpsellingIdMap].
     */
    fun removeProductReferences(dataId: String) {

        // 1. remove json obj, photos and calendar ids
        unlinkRealCartItem(dataId)

        // 1.1 reset dataIds after unlinking
        if (currentDataId == dataId) clearCurrentIds()

        // 2. remove related upselling items
        val keysToRemove = mutableListOf<String>()
        val updateNodeMap = mutableMapOf<String, ArrayList<String>>()
        // An entry keyed by dataId is dropped with every product it lists. Other lists only lose
        // dataId, and the changes are applied after the walk. Example: {A: [B, C], D: [A, E]} with
        // dataId A unlinks B and C, deletes A's entry and leaves D with [E].
        dataUpsellingIdMap.forEach { (key, list) ->
            if (key == dataId) {
                // remove all its dependent products
                keysToRemove.add(key)
            } else {
                val updatedList = list.filterNot { it == dataId }
                if (updatedList.size != list.size) {
                    // need update
                    updateNodeMap[key] = ArrayList(updatedList)
                }
            }
        }
        keysToRemove.forEach { key ->
            dataUpsellingIdMap[key]?.forEach { unlinkRealCartItem(it) }
            dataUpsellingIdMap.remove(key)
        }
        updateNodeMap.forEach { (key, list) -> dataUpsellingIdMap[key] = list }
    }

    /**
     * Removes a single product json data object and its references from its linked products and its parent.
     */
    fun unlinkRealCartItem(dataId: String) {

        // 1. remove linked item references (e.g. book/cover)
        val dataIds = getLinkedCartItemIds(dataId)
        // The list is a new ArrayList, so removing dataId from it leaves the stored JSON
        // untouched.
        if (dataIds.isNotEmpty() && dataIds.size > 0) {
            // remove current item
            dataIds.remove(dataId)
            // Example: links [A, B, C] without A give B and C the list [B, C]. Links [A, B]
            // without A leave B alone, and its link key is removed.
            if (dataIds.size > 1) {
                val idsJsonArray = JSONArray()
                for (id in dataIds) {
                    idsJsonArray.put(id)
                }
                for (id in dataIds) {
                    val productJSONObject = productJsonMap[id]
                    productJSONObject?.optJSONObject("params")
                            ?.put("link_real_cart_item_ids", idsJsonArray)
                }
            } else {
                // a single remaining item has no links anymore
                val productJSONObject = productJsonMap[dataIds[0]]
                productJSONObject?.optJSONObject("params")
                        ?.run { remove("link_real_cart_item_ids") }
            }
        }

        // 2. remove from parent JSON
        val productJSONObject = productJsonMap[dataId]
        // Only a parent id that is present and not null is used; the product's id is then taken
        // out of the parent's child list.
        val parentItemId = productJSONObject?.optJSONObject("params")
                ?.takeIf { it.has("parent_real_cart_item_id") && !it.isNull("parent_real_cart_item_id") }
                ?.optString("parent_real_cart_item_id")
        if (parentItemId != null) {
            productJsonMap[parentItemId]?.optJSONObject("params")?.apply {
                optJSONArray("child_real_cart_item_ids")?.let { ids ->
                    var index = -1
                    for (i in 0 until ids.length()) {
                        if (ids.optString(i) == dataId) {
                            index = i
                            break
                        }
                    }
                    ids.remove(index)
                }
            }

         }

        // 3. remove json, photo obj, calendar and instant book ids
        productJsonMap.remove(dataId)
        InnerPhotoManager.photosByProductId.remove(dataId)
        // calBookItemMap is keyed by book id, so it is looked up through calendarIds before that
        // entry is removed.
        calBookItemMap.remove(calendarIds[dataId])
        calendarIds.remove(dataId)
        instantBookIds.remove(dataId)

    }

    /**
     * Finds the product holding the given photo. If it has children, the first child becomes
     * the new parent: it takes over the parent's sku and the other children. Then the product
     * is reloaded and unlinked.
     */
    fun reparentChildItems(photoId: String) {

        // find the product holding the photo
        var parentItemId = ""
        // The first product whose photo has this photoID becomes the old parent; "" when none
        // does.
        search@ for ((productId, photos) in InnerPhotoManager.photosByProductId) {
            for (photo in photos) {
                if (photo.photoID == photoId) {
                    parentItemId = productId ?: ""
                    break@search
                }
            }
        }

        val idsToLinkedItem = getChildCartItemIds(parentItemId)
        if (idsToLinkedItem.isNotEmpty()) {
            // the first child becomes the new parent
            val targetItemId = idsToLinkedItem.first()
            // 1. remaining children
            idsToLinkedItem.remove(targetItemId)

            // 2.a take over the parent's sku
            val oldSkuId = productJsonMap[parentItemId]?.optJSONObject("params")?.optString("sku_key")
            val newSkuId = productJsonMap[targetItemId]?.optJSONObject("params")?.optString("sku_key")
            productJsonMap[targetItemId]?.optJSONObject("params")?.run {
                // book sku
                put("sku_key", oldSkuId)
                // child ids
                put("child_real_cart_item_ids", JSONArray().apply {
                    idsToLinkedItem.forEach { put(it) }
                })
                // parent id
                remove("parent_real_cart_item_id")
                // item classes
                optJSONArray("item_class_json")?.apply {
                    for (i in 0 until length()) {
                        optJSONObject(i).put("sku_key", oldSkuId)
                    }
                }
            }

            // 2.b move the sizes to the new sku key
            productJsonMap[targetItemId]?.optJSONArray("items")?.apply {
                // Each item's size data under the new sku moves to the old sku key, so the
                // promoted product keeps its book sku.
                for (j in 0 until length()) {
                    val singleItem = optJSONObject(j)
                    if (singleItem != null) {
                        val sizeJson = singleItem.optJSONObject("sizes")?.optJSONObject(newSkuId)
                        singleItem.optJSONObject("sizes")?.put(oldSkuId, sizeJson)
                        singleItem.optJSONObject("sizes")?.remove(newSkuId)
                    }
                }
            }
            // other children get the new parent
            idsToLinkedItem.forEach {
                productJsonMap[it]?.optJSONObject("params")?.apply {
                    put("parent_real_cart_item_id", targetItemId)
                }
            }
            // old parent has no children anymore
            productJsonMap[parentItemId]?.optJSONObject("params")?.remove("child_real_cart_item_ids")

            // 3. reset UI
            restoreDataState(targetItemId)
        }

        // unlink parent itself
        loadItemFromJson(parentItemId)
        unlinkRealCartItem(parentItemId)

    }

    /**
     * @return the JSON of the cart items for the given upsell type
     */
    fun buildUpsellItemsJson(upsellType: MD_UPSELL_TYPE, itemClassUid: String): JSONArray {
        // branches follow the declaration order of MDProductItemType
        return when (toProductItemType(upsellType).ordinal) {
            0 -> {
                JSONArray().put(MDHolidayCardCart.getInstance().selectedCardItem.exportJSONObject())
            }
            1 -> {
                JSONArray().put(MDSelfInkStampCart.getInstance().defaultItem.exportJSONObject())
            }
            2, 3 -> {
                JSONArray()
            }
            4 -> {
                JSONArray().put(MDUpsellManager.getInstance().cartItem.toFullJson())
            }
            5 -> {
                val jsonArray = JSONArray()
                MDUpsellManager.getInstance().selectedCartItems.forEach {
                    jsonArray.put(it.toFullJson())
                }
                jsonArray
            }
            6 -> {
                JSONArray().put((JournalItemManager.getInstance().items[0] as JournalItem).toJson())
            }
            7 -> {
                JSONArray().put((MaskItemManager.getInstance().items[0] as MaskItem).toJson())
            }
            8 -> {
                JSONArray().put((PopSocketItemManager.getInstance().pendingItems[0] as PopSocketItem).toJson())
            }
            9 -> {
                JSONArray().put(PhotoBundleItemManager.getInstance().getOrCreateDefaultItem().toJson())
            }
            10 -> {
                JSONArray().put(
                    if (itemClassUid.isEmpty()) {
                        DynamicItemManager.getInstance().getCurrentItem().toJson()
                    } else {
                        (DynamicItemManager.getInstance().dynamicItems[itemClassUid] as DynamicItem?)?.toJson()
                    }
                )
            }
            11 -> {
                JSONArray().put(MDUpsellManager.getInstance().giftCartItem.exportJSONObject())
            }
            12 -> {
                JSONArray()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }





    @JvmStatic fun resetPendingState() {
        // Ends a pending sync: the head and collected ids are forgotten and addUpsellItems stops
        // grouping.
        currentDataId2 = ""
        cartItemIds = JSONArray()
        cartSyncPending = false
    }

    /**
     * Finds the calendar book id with the given sku among the books related to the original book id.
     *
     * @return the book id, or null if not found
     */

    fun findBookIdForSku(originalbookId: String, calSku: CALSKU): String? {
        // Groups are checked in order. Within the first group that holds the book and has a match,
        // the first book whose saved sku equals calSku is returned. Each candidate is loaded from
        // storage through getCalendarBook.
        for(relatedids in bookRelationShip) {
            if (relatedids.contains(originalbookId)) {
                (relatedids.firstOrNull { id-> getCalendarBook(id)?.sku == calSku })?.also {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Clears the current data and group ids.
     */
    @JvmStatic fun clearCurrentIds() {
        // Both ids are reset together, so the next addUpsellItems creates a new product.
        currentDataId = ""
        currentGroupId = ""
    }





    fun getEligiblePhotos(): ArrayList<UploadPhoto>? {
        // Photo lists whose data id is no longer in productJsonMap are dropped first. The result
        // is never null, only possibly empty.
        InnerPhotoManager.removeStalePhotos()
        val res = ArrayList<UploadPhoto>()

        for ((dataId, photos) in InnerPhotoManager.photosByProductId) {

            val currentUpsellKey = MDUpsellManager.getInstance().getUpsellFromInternal()
            // calendar app drawer: skip products whose upsell workflow doesn't match
            if (APP_NAME.CalendarApp == AppInfo.getAppName()
                && MDUpsellFrom.isFromDrawer(currentUpsellKey)) {
                // In the calendar app from the drawer, products whose workflow does not match the
                // current upsell source are skipped; products without a workflow still count.
                val productJson = productJsonMap[dataId]?.optJSONObject("params")
                if (productJson != null && !productJson.isNull("upsell_workflow")) {
                    val upsellWorkflow = productJson.optString("upsell_workflow", "")
                    if (!isUpsellWorkflowFrom(currentUpsellKey, upsellWorkflow)) {
                        continue
                    }
                }
            }

            for (photo in photos) {
                res.add(photo)
            }

        }

        return res
    }

    // cases are MD_UPSELL_TYPE ordinals
    fun toProductItemType(upsellType: MD_UPSELL_TYPE): MDProductItemType {
        // Any ordinal not listed maps to DynamicItem, and reordering MD_UPSELL_TYPE constants
        // changes this mapping.
        return when (upsellType.ordinal) {
            1, 2, 5 -> MDProductItemType.SingleCartItem
            4 -> MDProductItemType.HolidayCartItem
            45 -> MDProductItemType.PcItem
            46 -> MDProductItemType.UucdItem
            9, 10, 11, 12, 13 -> MDProductItemType.SingleCartItem
            16, 18, 19 -> MDProductItemType.SingleCartItem
            17 -> MDProductItemType.JournalItem
            20 -> MDProductItemType.MultiCartItem
            22 -> MDProductItemType.MaskItem
            23 -> MDProductItemType.PopSocketItem
            24, 33 -> MDProductItemType.SingleCartItem
            25 -> MDProductItemType.PhotoBundleItem
            39 -> MDProductItemType.StampCartItem
            40 -> MDProductItemType.HolidayCartItem
            41, 42 -> MDProductItemType.CalendarItem
            43 -> MDProductItemType.InstantBookItem
            else -> MDProductItemType.DynamicItem
        }
    }

    /**
     * Makes dataId the current product again: its linked cart item ids and its items' state are
     * loaded back from the stored JSON.
     */
    @JvmStatic fun restoreDataState(dataId: String) {
        currentDataId = dataId
        // The child ids are read before loadItemFromJson because checkProductJson inside it may
        // rebuild the JSON with new params that no longer carry them.
        loadChildCartItems(dataId)
        loadItemFromJson(dataId)
    }

    @JvmStatic fun loadData(dataId:String){
        isSynced = true
        // The previous product's relations and dataId's photo list are cleared before the product
        // is loaded.
        clearCartReferences(dataId)
        restoreDataState(dataId)
    }

    /**
     * Returns the last product, in map order, whose workflow passes isUpsellWorkflow. It returns
     * "" when that product is saved for later or when no product qualifies. Example: [A: "mc", B:
     * "bc", C: "mc"] gives C.
     */
    fun getUpsellDataId(): String {
        if (productJsonMap.isNotEmpty()) {
            var dataId = ""
            for (item in productJsonMap) {
                val currentDataId = item.key
                val jsonItem = item.value
                //workflow
                val jsonParams = jsonItem.optJSONObject("params")
                if (jsonParams != null) {
                    val workflowName = jsonParams.optString("upsell_workflow")
                    if (isUpsellWorkflow(workflowName)) {
                        dataId = currentDataId
                    }
                }
            }
            val jsonItem = productJsonMap[dataId]
            if (jsonItem != null) {
                val jsonParams = jsonItem.optJSONObject("params")
                if (jsonParams != null) {
                    val isSaveForLate = JSONUtil.optBoolean(jsonParams, "is_save_for_late", false)
                    if (isSaveForLate) {
                        dataId = ""
                    }
                }
            }
            return dataId
        } else {
            return ""
        }
    }

    /**
     * Serializes the products, calendar ids, calendar entries, book groups, photo lists, selection
     * results and upsell id lists into one object. The text is built on the calling thread before
     * MDCartPersistTask runs on ParallelExecutor.
     */
    fun saveToJson() {
        val root = JSONObject()
        //dataMap
        val dataMapJson = JSONObject()
        for (row in productJsonMap) {
            dataMapJson.put(row.key, row.value)
        }
        root.put("dataMap", dataMapJson)
        //calendarIds
        val calendarIdsJson = JSONObject()
        for (row in calendarIds) {
            calendarIdsJson.put(row.key, row.value)
        }
        root.put("calendarIds", calendarIdsJson)
        //calendarsInCart
        val calendarsJson = JSONObject()
        for (row in calBookItemMap) {
            calendarsJson.put(row.key, row.value.toJson())
        }
        root.put("calendarsInCart", calendarsJson)
        //bookRelationShip
        val bookRelationShipJson = JSONArray()
        for (row in bookRelationShip) {
            val a = JSONArray()
            for (item in row) {
                a.put(item)
            }
            bookRelationShipJson.put(a)
        }
        root.put("bookRelationShip", bookRelationShipJson)

        //photoMap
        val photoMapJson = JSONObject()
        for (row in InnerPhotoManager.photosByProductId) {
            val a = JSONArray()
            for (photo in row.value) {
                a.put(photo.toJson())
            }
            photoMapJson.put(row.key, a)
        }
        root.put("photoMap", photoMapJson)

        //selectedResults
        val selectedResultsJson = JSONObject()
        for (row in MDRealCartPhotoSelectResultManager.results) {
            // Only results that are PhotoSelectResult with a first photo are saved.
            val photo = (row.value as? PhotoSelectResult)?.firstPhoto
            if(photo!=null) {
                selectedResultsJson.put(row.key.toString(), photo.toJSONObject())
            }
        }
        root.put("selectedResults", selectedResultsJson)

        //dataUpsellingIdMap
        val upsellingRelationShipJson = JSONObject()
        for (row in dataUpsellingIdMap) {
            val a = JSONArray()
            for (item in row.value) {
                a.put(item)
            }
            upsellingRelationShipJson.put(row.key, a)
        }
        root.put("dataUpsellingIdMap", upsellingRelationShipJson)

        ParallelExecutor.execute(MDCartPersistTask(root.toString(), 0))
    }

    /**
     * Takes the last entry in insertion order. It returns "" when that product is saved for later
     * or already has relate children, so callers then create a new product.
     */
    @JvmStatic fun getLastCartItemId(): String {
        if (productJsonMap.isEmpty()) {
            return ""
        }
        val lastMapItem = productJsonMap.toList().last()
        val dataId = lastMapItem.first
        val jsonItem = productJsonMap[dataId]
        if (jsonItem != null) {
            val jsonParams = jsonItem.optJSONObject("params")
            if (jsonParams != null) {
                //is_save_for_late
                val mIsSaveForLate = JSONUtil.optBoolean(jsonParams, "is_save_for_late", false)
                if(mIsSaveForLate){
                    return ""
                }

                // skip items that have child real cart items
                val linkedCartItemIds = jsonParams.optJSONArray("relate_child_real_cart_item_ids")
                if (linkedCartItemIds != null && linkedCartItemIds.length() > 0) {
                    return ""
                }
            }
        }
        return dataId
    }
    fun setUpsellFrom() {
        // A failure while tagging is swallowed by runCatching. Without a current product the tag
        // is just not set.
        runCatching {
            val pordcutJson = productJsonMap[currentDataId]
            val params = pordcutJson?.optJSONObject("params")
            params?.put("md_upsell_from", MDUpsellManager.getInstance().getUpsellFromInternal().name)
        }
    }
    /**
     * get linked real cart item ids
     */
    /** The ids under the product's child_real_cart_item_ids; empty when it has none. */
    fun getChildCartItemIds(id: String): ArrayList<String> {
        val itemIds = ArrayList<String>()
        // Reads the ids into a new list, so changing the result does not touch the JSON.
        val childIds = productJsonMap[id]?.optJSONObject("params")?.optJSONArray("child_real_cart_item_ids") ?: return itemIds
        for (i in 0 until childIds.length()) {
            itemIds.add(childIds.optString(i))
        }
        return itemIds
    }

    fun hasParentItemId(productDataId: String): Boolean = getParentItemId(productDataId).isNotEmpty()

    /** The saved calendar book with this id, or null when there is none. */
    fun getCalendarBook(bookId: String): CALPhotoBook? =
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).loadBook(bookId)

    /** Calendar entries are numbered 1, 2, 3 ... in the order they are added. */
    private fun getNextBookNumber(): Int = calBookItemMap.size + 1

    /**
     * Example: links [A, B, C] for id A give [B, C, A]. A single-element list is returned as
     * stored, and an unlinked product gives an empty list.
     */
    fun getLinkedCartItemIds(id: String): ArrayList<String> {
        val itemIds = ArrayList<String>()
        val mItem = productJsonMap[id]
        if (mItem != null) {
            val mParams = mItem.optJSONObject("params")
            if (mParams != null) {
                val mLinkIds = mParams.optJSONArray("link_real_cart_item_ids")
                if (mLinkIds != null) {
                    for (i in 0 until mLinkIds.length()) {
                        itemIds.add(mLinkIds.optString(i))
                    }
                }
            }
        }

        //put current id to the last position
        if (itemIds.size > 1) {
            itemIds.remove(id)
            itemIds.add(id)
        }
        return itemIds
    }
    @JvmStatic fun setDataId(dataId: String) {
        currentDataId = dataId
    }

    /**
     * Builds the raw cart JSON for one upsell type from MDCart. Holiday cards, stationery, stamps,
     * PCMD and UCDMD products first remove the cart's items for that type and add a fresh real
     * cart item. The result comes from MDCart.getCartJson, which must not be null.
     */
    fun addUpsellItem(upsellType: MD_UPSELL_TYPE, digitalItemId: String?): JSONObject {
        when (upsellType) {
            MD_UPSELL_TYPE.HOLIDAY_CARD -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.HOLIDAY_CARD)
                val realCartItem = MDUpsellManager.getInstance().createHolidayCardCartItem()
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.STATIONERY -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.STATIONERY)
                val realCartItem = MDUpsellManager.getInstance().createHolidayCardCartItem()
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.STAMP -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.STAMP)
                val defaultSelfInkStampCartItem = MDSelfInkStampCart.getInstance().defaultItem
                // Stamps get a local sample photo made from the preview path, fixed at 100 x 100
                // and dated by the file's last change.
                val stampPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())
                //create photo
                val file = File(stampPath)
                val photo = Photo()
                photo.id = MDCart.getInstance().getPreviewPath()
                photo.path = stampPath
                photo.from = Source.Local
                photo.width = 100
                photo.height = 100
                photo.timestamp = file.lastModified()
                photo.lastmodified = file.lastModified()
                photo.size = "" + file.length()
                val realCartItem = MDCart.getInstance().createItemFromPhoto(photo, stampPath, null, stampPath)
                realCartItem.lowResUri = photo.name
                realCartItem.setPhotoId(photo.id)
                realCartItem.updateUpsellInfo()
                realCartItem.setJustForPreview(false)
                realCartItem.isSamplePhoto = true
                realCartItem.setSizeWithMeta(MDUpsellManager.getSkuCode(), defaultSelfInkStampCartItem.getQuantity(), defaultSelfInkStampCartItem.imageMeta)
                //Pretend upload success in order to mock template data from sampleUploadJson
                val uploadPhoto = realCartItem.toUploadPhoto()
                val sampleJson = getSampleUploadJson()
                MyDealsSDKManager.onPhotoUploadFinished(uploadPhoto, sampleJson)
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.PCMD_PRODUCTS -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.PCMD_PRODUCTS)
                //1.get parsed gift card item
                val giftCartItem = MDUpsellManager.getInstance().giftCartItem
                //2.create a real cart item
                var realCartItem: MDCart.MDCartItem? = null
                // Without a gift cart item no real cart item is created.
                if (giftCartItem == null) {
                    realCartItem = null
                } else {
                    val pcToolPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())
                    //create photo
                    val file = File(pcToolPath)
                    val photo = Photo()
                    photo.id = MDCart.getInstance().getPreviewPath()
                    photo.path = pcToolPath
                    photo.from = Source.Local
                    photo.width = 100
                    photo.height = 100
                    photo.timestamp = file.lastModified()
                    photo.lastmodified = file.lastModified()
                    photo.size = "" + file.length()
                    if (giftCartItem.getSelectedPhotos() != null && giftCartItem.getSelectedPhotos().length() > 0) {
                        val selectedPhoto = giftCartItem.getSelectedPhotos().optJSONObject(0)
                        if (selectedPhoto != null) {
                            // A selected photo's creation time replaces the timestamp only when it
                            // is above -1; the UCDMD branch needs it above 0.
                            val mCreateTime = selectedPhoto.optLong("photoCreateTime", -1)
                            if (mCreateTime > -1) {
                                photo.timestamp = mCreateTime
                            }

                        }
                    }

                    realCartItem = MDCart.getInstance().createItemFromPhoto(photo, pcToolPath, null, pcToolPath)
                    realCartItem.lowResUri = photo.name
                    realCartItem.setPhotoId(photo.id)
                    realCartItem.updateUpsellInfo()
                    realCartItem.setJustForPreview(false)
                    realCartItem.isSamplePhoto = true
                    //mSku,quantity
                    realCartItem.setSizeWithMeta(MDUpsellManager.getSkuCode(), giftCartItem.getQuantity(), PhotoEditHelperBase.ImageMeta(0));


                    //1.Pretend upload success in order to mock template data from sampleUploadJson
                    val uploadPhoto = realCartItem.toUploadPhoto()
                    val sampleJson = getSampleUploadJson()
                    MyDealsSDKManager.onPhotoUploadFinished(uploadPhoto, sampleJson);
                }
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, null)!!;
            }

            MD_UPSELL_TYPE.UCDMD_PRODUCTS->{
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.UCDMD_PRODUCTS)
                val ucdItem = MDUpsellManager.getInstance().lastProductJson
                var realCartItem: MDCart.MDCartItem? = null
                // A real cart item is made only when the last product JSON holds a uucd_template.
                // Its item id and photo id come from "item_id".
                if(ucdItem!=null && ucdItem.has("uucd_template")){
                    val pcToolPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())

                    //create photo
                    val file = File(pcToolPath)
                    val photo = Photo()
                    photo.id = ucdItem.optString("item_id")
                    photo.path = pcToolPath
                    photo.from = Source.Local
                    photo.width = 100
                    photo.height = 100
                    photo.timestamp = file.lastModified()
                    photo.lastmodified = file.lastModified()
                    photo.size = "" + file.length()
                    val selectedPhotos = ucdItem.optJSONArray("photos")
                    if(selectedPhotos!=null && selectedPhotos.length()>0){
                        val selectedPhoto = selectedPhotos.optJSONObject(0)
                        if (selectedPhoto != null) {
                            val mCreateTime = selectedPhoto.optLong("photoCreateTime", -1)
                            if (mCreateTime > 0L) {
                                photo.timestamp = mCreateTime
                            }

                        }
                    }
                    realCartItem = MDCart.getInstance().createItemFromPhoto(photo, pcToolPath, null, pcToolPath)
                    realCartItem.itemId = ucdItem.optString("item_id")
                    realCartItem.lowResUri = photo.name
                    realCartItem.setPhotoId(photo.id)
                    realCartItem.updateUpsellInfo()
                    realCartItem.setJustForPreview(false)
                    realCartItem.isSamplePhoto = true
                    // UCDMD items always use the "ucdmd" size, with "count" defaulting to 1.
                    realCartItem.setSizeWithMeta("ucdmd", ucdItem.optInt("count",1), PhotoEditHelperBase.ImageMeta(0))
                    //1.Pretend upload success in order to mock template data from sampleUploadJson
                    val uploadPhoto = realCartItem.toUploadPhoto()
                    val sampleJson = getSampleUploadJson()
                    MyDealsSDKManager.onPhotoUploadFinished(uploadPhoto, sampleJson)
                }

                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, null)!!;
            }

            else -> return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
        }
    }

    /**
     * Finds or creates the CALBookItem for calendarId and sets its sku, quantity and add-more-size
     * flag. It then saves the same print quantity and sku into the book. A new entry gets the next
     * number; with 2 entries it gets 3. A null calendarId that is not already a key throws on the
     * !!.
     */
    fun updateCalendarItem(fromAddMoreSize: Boolean, calendarId:String?, objSKU:CALSKU, quantity:Int) {
        //0.update calBookItem
        var calBookItem: CALBookItem? = null
        if(calBookItemMap.containsKey(calendarId)){
            calBookItem = calBookItemMap[calendarId]
        }else if(calBookItemMap.containsKey(calendarId!!)){
            calBookItem = calBookItemMap[calendarId]
        }else{
            calBookItem = CALBookItem()
            calBookItem.bookId = calendarId
            calBookItem.count = getNextBookNumber()
            calBookItemMap[calendarId] = calBookItem
        }

        calBookItem?.fromAddMoreSize = fromAddMoreSize
        calBookItem?.sku = objSKU
        calBookItem?.quantity = quantity

        //1.update calBook
        val book = CALPhotoBookManager.getInstance().loadBook(calendarId)
        if(book!=null){
            book.printQuantity = quantity
            book.setSku(objSKU)
            book.saveBook()
        }
    }

    /**
     * Returns "" when the product, its params or the key is missing.
     */
    fun getParentItemId(productDataId: String): String {
        val json: JSONObject? = productJsonMap.get(productDataId)
        var parentId = ""
        if (json != null) {
            val paramsJson: JSONObject? = json.optJSONObject("params")
            if (paramsJson != null && paramsJson.has("parent_real_cart_item_id")) {
                parentId = paramsJson.optString("parent_real_cart_item_id")
            }
        }
        return parentId
    }

    object AddAnotherItem {
        /**
         * Adding another item is allowed when the current product has a parent, or when a sync is
         * pending.
         */
        @JvmStatic val isAddAnotherAllowed: Boolean
            get() = hasParentItemId(currentDataId) || cartSyncPending
    }

    object InnerPhotoManager {
        /**
         * Upload photos of each product, keyed by data id. Most methods in this object update or
         * clear this map alongside productJsonMap.
         */
        val photosByProductId = HashMap<String?, ArrayList<UploadPhoto>>()

        fun setPhotos(productDataId: String, photos: ArrayList<UploadPhoto>) {
            // Replaces the list for this id.
            photosByProductId.remove(productDataId)
            photosByProductId.put(productDataId, photos)
        }

        fun removeStalePhotos() {
            val currentProductDataIds = productJsonMap.keys
            val idsToRemove: MutableList<String?> = mutableListOf<String?>()
            // Ids are collected first, then removed, so the map is not changed while it is walked.
            for (productId in photosByProductId.entries!!) {
                val productDataId = productId.key
                if (!currentProductDataIds!!.contains(productDataId)) {
                    idsToRemove.add(productDataId)
                }
            }
            for (id in idsToRemove) {
                photosByProductId.remove(id)
            }
        }

        /**
         * Returns the first photo with this itemID. When cartID is given, the photo's cartID must
         * also match, which mergePhotoInfo uses to tell books apart.
         */
        fun getPhotoByPhotoId(
            productDataId: String, photoId: String, cartID: String? = null
        ): UploadPhoto? {
            val photos = photosByProductId.get(productDataId)
            if (photos != null) {
                for (photo in photos) {
                    if (cartID.isNullOrEmpty()) {
                        if (photoId == photo.itemID) {
                            Log.i(TAG, "getPhotoByPhotoId photoId = $photoId")
                            return photo
                        }
                    } else {
                        if (photoId == photo.itemID && photo.cartID == cartID) {
                            Log.i(
                                TAG,
                                "getPhotoByPhotoId photoId = $photoId cartID = $cartID"
                            )
                            return photo
                        }
                    }
                }
            }
            return null
        }
    }

    object InnerThumbnailManager {
        /**
         * At most one thumbnail photo per data id; createThumbnailPhoto replaces it, and
         * saveThumbnailPath and buildCartJson read it.
         */
        val thumbnailByProductId = HashMap<String?, UploadPhoto?>()

        /**
         * Builds a preview-only photo that is not yet uploaded. Its item id is the hash of the
         * path, and its uri comes from the path with the file head added. It is stored as the
         * product's thumbnail, replacing any earlier one.
         */
        fun createThumbnailPhoto(productDataId: String, photoPath: String): UploadPhoto {
            val cartId = MDCart.getInstance().guid
            val itemId = FBYMD5Utils.getStringHash(photoPath)
            val photoId: String = FileUtil.addFileHeadForPath(photoPath)
            val photoUri = FileUtil.convertLocalPathToUri(photoId)
            val photoSource = Source.Local
            val uploadSize = ""
            val uploadTime: Long = 0 // fake value for thumbnail
            val md5Code = "" // fake value for thumbnail
            val fallbackUri = "" // fake value for thumbnail

            val thumbnailPhoto = UploadPhoto(
                "mydeals",
                cartId,
                itemId,
                photoUri,
                photoPath,
                uploadSize,
                md5Code,
                fallbackUri,
                photoSource,
                uploadTime,
                ApiClient.SourceType.OldAPI_Normal, 0
            )
            thumbnailPhoto.isUploadComplete = false
            thumbnailPhoto.preview = photoPath
            thumbnailPhoto.isJustForPreview = true
            thumbnailPhoto.isSamplePhoto = false

            thumbnailByProductId.put(productDataId, thumbnailPhoto)

            return thumbnailPhoto
        }

        /** The product's thumbnail_url becomes the given file or content URL. */
        fun setThumbnail(productDataId: String, thumbnailUrl: String?) {
            productJsonMap[productDataId]?.optJSONObject("params")?.put("thumbnail_url", thumbnailUrl)
        }

        // The photo counts as uploaded once both its guid and its completion time are known.
        fun updateUploadPhoto(photo: UploadPhoto, json: JSONObject) {
            photo.uploadedCompleteTime = json.optString("datetime")
            photo.guid = json.optString("guid")
            photo.isUploadComplete =
                !TextUtils.isEmpty(photo.guid) && !TextUtils.isEmpty(photo.uploadedCompleteTime)
        }
    }

    /**
     * Builds an upload record from a book photo: category "calendar", the book id as the cart id,
     * the photo's creation time as upload time, and its stored upload state. applyRemoteIds is
     * called on the finished record.
     */
    private fun toUploadPhoto(photoItem: CALPhotoItem): UploadPhoto {
        val itemId = photoItem.itemId
        val photoId = photoItem.photoId
        val photoUri: String = FileUtil.convertLocalPathToUri(photoItem.uri)
        val uploadSize = if (photoItem.fileSize == null) "" else photoItem.fileSize
        val md5Code = if (photoItem.md5 == null) "" else photoItem.md5

        var fallbackUri = ""
        if (photoItem.fallbackUri != null) {
            fallbackUri = FileUtil.convertLocalPathToUri(photoItem.fallbackUri)
        }

        val photoSource = photoItem.source
        val uploadTime = photoItem.createdTime
        val cartId = photoItem.bookId
        val uploadPhoto = UploadPhoto(
            "calendar",
            cartId,
            itemId,
            photoId,
            photoUri,
            uploadSize,
            md5Code,
            fallbackUri,
            photoSource,
            uploadTime,
            ApiClient.SourceType.OldAPI_Normal, 0
        )
        uploadPhoto.preview = photoItem.preview
        uploadPhoto.isUploadComplete = photoItem.uploadCompleted
        uploadPhoto.uploadedCompleteTime = photoItem.uploadTime ?: ""
        photoItem.applyRemoteIds(uploadPhoto)
        return uploadPhoto
    }
}
