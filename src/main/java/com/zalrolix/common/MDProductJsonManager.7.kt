package com.zalrolix.common

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.exp.forEach
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.utils.AddCopyCartUtils
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object MDProductJsonManager {

    // Map of product JSON keyed by product data ID
    val productJsonMap = LinkedHashMap<String, JSONObject>()

    val calendarIds = LinkedHashMap<String, JSONObject>()

    // Map of calendar items by calendar ID
    val calBookItemMap = LinkedHashMap<String, CALBookItem>()

    val instantBookIds = LinkedHashMap<String, JSONObject>()

    val bookRelationShip = ArrayList<String>()

    // Current product data ID
    var currentDataId: String = ""

    // Current product group ID
    var currentGroupId: String = ""

    var cartSyncPending = false

    /**
     * Cart item IDs keyed by data ID; these cart items are left out of the built cart JSON.
     */
    val dataUpsellingIdMap = LinkedHashMap<String, ArrayList<String>>()

    var isSynced = false

    var pendingResult: Any? = null

    var cartItemIds: JSONArray = JSONArray()

    var currentItemId: String = ""

    var pendingJsonArray: JSONArray = JSONArray()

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

        // The order photo list is rebuilt from scratch on every call and refilled only from
        // products that pass the checks below.
        OrderPhotoManager.photos.clear()
        val upsellingOf = MDUpsellManager.getInstance().getUpsellFromInternal()
        // Process each product in the map
        productJsonMap.forEach { (productId, productData) ->
            val quantity = getCount(productId)
            val isSaveForLater = JSONUtil.optBoolean(productData.optJSONObject("params"), "is_save_for_late", false)

            // Only process products with quantity > 0 and not marked as save-for-later
            if (quantity > 0 && !isSaveForLater) {
                checkProductJson(productId)
                // Set the preview guid of the thumbnail on each item
                val thumbnail = InnerThumbnailManager.thumbnailByProductId[productId]
                if (thumbnail != null) {
                    val skuKey = productJsonMap[productId]?.optJSONObject("params")?.optString("sku_key")
                    val thumbnailItems = productJsonMap[productId]?.optJSONArray("items")
                    if (thumbnailItems != null) {
                        for (itemIndex in 0 until thumbnailItems.length()) {
                            val item = thumbnailItems.optJSONObject(itemIndex)
                            if (item.has("sizes")) {
                                // preview_guid is written into the stored product JSON itself, and
                                // only on items that carry "sizes".
                                item.put("preview_guid", thumbnail.guid)
                                if (skuKey != null) {
                                    val sizesObj = item.optJSONObject("sizes")?.optJSONObject(skuKey)
                                    // The size entry gets the guid only when it has both
                                    // accessory_id and product_id.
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
                        // A later product with the same calendar key replaces the earlier entry.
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
                        // The photobook object is the same instance that was just put into
                        // consolidatedPhotobooks, so the preview_guid set after the put still
                        // shows in the cart JSON.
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
                    val skuKey = productData.getJSONObject("params").optString("sku_key")
                    val wrapperJson = JSONObject()
                    wrapperJson.put("uucd_template", templateData)
                    val processedTemplate = JSONObject()
                    processedTemplate.put("item_id", skuKey)
                    processedTemplate.put("template", templateData)
                    // A later product with the same sku_key replaces the earlier template.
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
                            if (AppInfo.getAppName() == APP_NAME.CalendarApp &&
                                upsellingOf == MDUpsellFrom.DEALS_FROM_DRAWER) {
                                // Only this calendar item is skipped; the top-level "calendars"
                                // block is left out under the same condition further down.
                                continue
                            }
                            calBookItemMap[calendarId]?.run {
                                // The calendar item's index is set to the count of the matching
                                // CALBookItem; items with no entry keep their index.
                                itemsArray.optJSONObject(i)?.put("index", this.count)
                            }
                        } else {
                            /** In the calendar app, a product whose upsell workflow does not
                             *  match the upsell source is skipped as a whole
                             * */
                            val params = productData.optJSONObject("params")
                            if (params != null && AppInfo.getAppName() == APP_NAME.CalendarApp) {
                                val workflowStr = params.optString("upsell_workflow", "")
                                // This return@forEach leaves the whole product lambda, not just
                                // this item. Items of this product already added to cartItemsArray
                                // stay, and the photo collection below is skipped for it.
                                if (!isUpsellWorkflowFrom(upsellingOf, workflowStr)) return@forEach
                            }
                        }
                        // Link the UUCD properties of the item to its parent and child items
                        val itemToAdd = itemsArray.optJSONObject(i)
                        val fakeReciept = productData?.optJSONObject("params")
                        val sku = fakeReciept?.optString("sku_key")
                        // Overwritten for every item, so the top-level sku_key ends up holding the
                        // sku of the last item processed.
                        cartJson.putOpt("sku_key", sku)
                        val sizes = itemToAdd?.optJSONObject("sizes")
                        val prd = sizes?.optJSONObject(sku)
                        if (prd?.has("uucd_properties") == true) {
                            // prd is non-null only when sku was found in sizes, so sku!! cannot
                            // fail on this path.
                            itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)
                                ?.getJSONObject("uucd_properties")?.remove("uucd_template")
                            if (productData?.run { getJSONObject("params").has("child_real_cart_item_ids") } == true){
                                val itemIds = productData.getJSONObject("params").getJSONArray("child_real_cart_item_ids")
                                val tmpArray = JSONArray()
                                for (j in 0 until itemIds.length()){
                                    // Child ids with no entry in productJsonMap are skipped, so
                                    // child_item_ids can be shorter than child_real_cart_item_ids.
                                    // A child without sku_key makes getString throw.
                                    val child = productJsonMap[itemIds[j]]
                                    child?.run{
                                        tmpArray.put(getJSONObject("params").getString("sku_key"))
                                    }
                                }
                                itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)?.getJSONObject("uucd_properties")?.put("child_item_ids", tmpArray)
                            }
                            if (productData?.run { getJSONObject("params").has("parent_real_cart_item_id") } == true){
                                // When the parent is not in productJsonMap, parentSKU is null, and
                                // putting null under parent_item_id removes that key.
                                val parentItem = productJsonMap[productData.getJSONObject("params").getString("parent_real_cart_item_id")]
                                val parentSKU = parentItem?.getJSONObject("params")?.getString("sku_key")
                                itemToAdd?.getJSONObject("sizes")?.getJSONObject(sku!!)?.getJSONObject("uucd_properties")?.put("parent_item_id", parentSKU)
                            }
                        }

                        // An item flagged is_duplicate with a quantity above 1 is split into two
                        // deep copies, so the stored product JSON is never changed here. The first
                        // keeps the sku size with count reorder_origin_count, or 1 when that is 0.
                        // The second gets quantity minus that count, moved under the add_copy_sku
                        // size key. For example, quantity 5 with reorder_origin_count 0 gives
                        // counts 1 and 4, and with reorder_origin_count 2 gives 2 and 3.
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
                                    // The "_dup" suffix gives the second copy its own
                                    // real_cart_item_id. The upsell removal below matches ids
                                    // exactly, so this copy is dropped only when the suffixed id
                                    // itself is listed.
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
                    // Photos are gathered only for products with an items array that were not left
                    // early by return@forEach.
                    val photos = InnerPhotoManager.photosByProductId[productId]
                    photos?.let {
                        val theOrder = OrderPhotoManager.photos
                        photos.forEach { photo ->
                            MyDealsSDKManager.NormalItemInfo().apply {
                                itemKey = photo.itemID
                                photoId = photo.preview
                                count = photo.width
                                index = photo.height
                                source = photo.photoSource
                                isSelected = true
                                isHighlighted = false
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
            for (cartItemId in dataUpsellingIdMap.values) {
                itemsToRemove.addAll(cartItemId)
            }
            // Walks backwards so that removing an entry does not shift the indexes still to be
            // checked.
            for (i in cartItemsArray.length() - 1 downTo 0) {
                val item = cartItemsArray.optJSONObject(i)?.optString("real_cart_item_id")
                if (itemsToRemove.contains(item)) {
                    cartItemsArray.remove(i)
                }
            }
        }

        // Merge upsell items with the same itemID, summing their counts per size
        val upsellItems = mutableListOf<JSONObject>()
        // Upsell items are pulled out backwards, so each group below starts from the item that
        // came last in the cart.
        for (i in cartItemsArray.length() - 1 downTo 0) {
            val item = cartItemsArray.optJSONObject(i)
            if (item?.optBoolean("is_upsell_item", false) == true) {
                upsellItems.add(item)
                cartItemsArray.remove(i)
            }
        }

        if (upsellItems.isNotEmpty()) {
            // Items sharing an itemID collapse into one copy of the first item, with each of its
            // sizes given the summed count. For example, two items with size A counts 2 and 3
            // become one item with A count 5. Sizes whose sum is 0 keep the copied count, and
            // sizes found only in later items are dropped.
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

            // Merged upsell items are appended, so they always come after all other cart items.
            originalItems.forEach { item ->
                cartItemsArray.put(item)
            }
        }

        // Build final cart JSON structure
        if (consolidatedCalendars.keys().hasNext()) {
            // Matches the per-item calendar skip above, so the calendar app sends no calendars
            // when the upsell comes from the drawer.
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

            // The address map is copied into a new JSONObject rather than referenced.
            val jsonObject = JSONObject(shippingAddress)

            cartJson.put("ShippingAddress", jsonObject)
        }

        if (!TextUtils.isEmpty(MDCart.getInstance().shippingMethod)) {
            val shippingMethod = MDCart.getInstance().shippingMethod
            cartJson.put("shippingMethod", shippingMethod)
        }

        // Clear empty items if requested
        if (shouldClearCart) {
            // Runs after the JSON is built, so the returned cart still reflects items as they were
            // before removal.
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
        if (localUrl.isEmpty() || localUrl.startsWith("http") || !com.solretix.a.b_2.t(localUrl)){
            return null
        } else {
            return InnerThumbnailManager.uploadPreviewPhotoScope(dataId, localUrl)
        }
    }

    /**
     * Gets the local file path for a product's preview thumbnail
     * Files are stored in app's MD_Thumbnail directory with the data ID as filename
     */
    @JvmStatic
    fun getThumbnailFile(dataId: String): File {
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
    fun initialize() {
        if (shouldInitialize()) {
            // restoreItemState and applyPendingCartIds receive currentDataId as it stands before
            // clearCurrentIds() runs later in this block.
            restoreItemState(currentDataId)
            addUpsellItems()
            setUpsellFrom()
            applyPendingCartIds(currentDataId)
            MDUpsellManager.getInstance().resetAllItems()
            clearCurrentIds()
            cartSyncPending = true
        }
    }

    /**
     * Removes every product whose upsell workflow is not accepted by isUpsellWorkflow.
     * Products without params are kept.
     */
    fun removeNonUpsellProducts() {
        // Keys are collected first so productJsonMap is not changed while it is being iterated.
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
        // The index separates calls made within the same millisecond; the same index in the same
        // millisecond yields the same ID.
        val plainText = "${System.currentTimeMillis()}$index"
        return FBYMD5Utils.getStringHash(plainText)
    }
}
