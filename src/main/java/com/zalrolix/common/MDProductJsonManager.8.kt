package com.zalrolix.common

import android.util.Size
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import java.io.File
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONObject
import kotlin.NoWhenBranchMatchedException

/**
 * Manages the JSON representation of the products in the real cart.
 *
 * This singleton owns the central [productJsonMap] which stores each product as a [JSONObject]
 * keyed by its data ID (dataId). It handles:
 * - Linking/unlinking related products (parent/child, link_real_cart_item_ids)
 * - Removing products together with their photos in [InnerPhotoManager]
 * - Building the JSON of upsell items
 */
object MDProductJsonManager {
    var isLoading = false
    var isDataLoaded = false
    var isSynced = false

    val productJsonMap = LinkedHashMap<String, JSONObject>()
    val calendarIds = LinkedHashMap<String, String>()
    val calBookItemMap = LinkedHashMap<String, CALBookItem>()
    val instantBookIds = LinkedHashMap<String, String>()
    val bookRelationShip = ArrayList<ArrayList<String>>()
    val dataUpsellingIdMap = LinkedHashMap<String, ArrayList<String>>()

    lateinit var thumbnailSize: Size
    var currentDataId = ""
    var currentGroupId = ""
    var cartSyncPending = false
    var currentDataId2 = ""
    var cartItemIds = JSONArray()



    /**
     * Removes the current cart item and all its related products.
     *
     * Collects the item itself, its linked products, its parent with the parent's children,
     * its own children and, while a cart sync is pending, the pending item ids.
     * Their product JSON and their photos in [InnerPhotoManager] are removed.
     */
    fun removeRelatedProducts() {
        // With no current item, the most recent cart item is the one removed.
        if (currentDataId.isEmpty()) {
            currentDataId = getLastCartItemId()
        }
        val dataId = currentDataId
        // A LinkedHashSet drops ids reached through more than one path and keeps the order in
        // which they were found.
        val toDeleteDataIds = LinkedHashSet<String>()

        // need to remove linked products
        toDeleteDataIds.add(dataId)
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
        if (isUpsellMode()) {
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
    fun unlinkCurrentProduct() {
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
        try {
            // java.io.File resolves the leading slash against filesDir. cleanDirectory empties the
            // folder but keeps it.
            val realCartDir = File(AppInfo.getApplication().filesDir, "/bc_real_cart")
            FileUtils.cleanDirectory(realCartDir)
        } catch (ex: Exception) {
            // A missing folder or a failed delete is only logged, and the cart number below is
            // still reset.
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
        // Removals and updates are collected first and applied after the loop. Changing
        // dataUpsellingIdMap while iterating it would throw ConcurrentModificationException.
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
        // Dependent products are unlinked one level deep, and their own entries in
        // dataUpsellingIdMap are left as they are.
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
        if (dataIds.isNotEmpty() && dataIds.size > 0) {
            // remove current item
            dataIds.remove(dataId)
            // Every remaining linked item gets the same shortened list. For example, links [A, B,
            // C] become [B, C] on both B and C when A is removed.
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
        // The null checks stop optString from returning the text "null" for a JSON null parent id.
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
                    // If dataId is not in the array, index stays -1 and org.json leaves the array
                    // unchanged.
                    ids.remove(index)
                }
            }

         }

        // 3. remove json, photo obj, calendar and instant book ids
        productJsonMap.remove(dataId)
        InnerPhotoManager.photosByProductId.remove(dataId)
        // calBookItemMap is keyed by calendar id, so this lookup must run before the calendarIds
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
        // The labeled break stops at the first product holding the photo. If no product holds it,
        // parentItemId stays empty and the lookups below find nothing.
        search@ for ((productId, photos) in InnerPhotoManager.photosByProductId) {
            for (photo in photos) {
                if (photo.photoID == photoId) {
                    parentItemId = productId
                    break@search
                }
            }
        }

        if (hasChildCartItemIds(parentItemId)) {
            // the first child becomes the new parent
            val targetItemId = getChildCartItemIds(parentItemId).first()
            // 1. remaining children
            val idsToLinkedItem = getChildCartItemIds(parentItemId)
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
                for (j in 0 until length()) {
                    val singleItem = optJSONObject(j)
                    if (singleItem != null) {
                        // This moves the size entry to the parent's key. For example, with old sku
                        // "A" and new sku "B", sizes {"B": x} becomes {"A": x}.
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
                // This branch and the two after it use the first item. An empty list throws
                // IndexOutOfBoundsException.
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





    /**
     * These three fields describe one pending sync and are always reset together.
     */
    fun resetPendingState() {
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
        // The first group that contains originalbookId decides the result. The original id itself
        // is returned if its own sku matches.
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
    fun clearCurrentIds() {
        currentDataId = ""
        currentGroupId = ""
    }





    fun getEligiblePhotos(): ArrayList<UploadPhoto>? {
        // Stale photos are removed first so they are never returned.
        InnerPhotoManager.removeStalePhotos()
        val res = ArrayList<UploadPhoto>()

        for ((dataId, photos) in InnerPhotoManager.photosByProductId) {

            val currentUpsellKey = MDUpsellManager.getInstance().getUpsellFromInternal()
            // calendar app drawer: skip products whose upsell workflow doesn't match
            if (APP_NAME.CalendarApp == AppInfo.getAppName()
                && MDUpsellFrom.isFromDrawer(currentUpsellKey)) {
                // The filter only applies when params has a non-null upsell_workflow. Products
                // without one are always included.
                val productJson = productJsonMap[dataId]?.optJSONObject("params")
                if (productJson != null && !productJson.isNull("upsell_workflow")) {
                    val upsellWorkflow = productJson.optString("upsell_workflow", "")
                    if (!isWorkflowMatch(upsellWorkflow, currentUpsellKey)) {
                        continue
                    }
                }
            }

            for (photo in photos) {
                res.add(photo)
            }

        }

        // This is always a list, possibly empty, and never null.
        return res
    }


}
