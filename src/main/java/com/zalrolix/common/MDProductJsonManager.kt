package com.zalrolix.common

import android.util.Size
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.getUpsellSource
import com.zalrolix.ucd.model.UCDFullData
import org.json.JSONArray
import org.json.JSONObject

object MDProductJsonManager {
    val TAG = MDProductJsonManager::class.java.getSimpleName()
    val thumbnailSize = Size(1000, 1000)
    var currentDataId = ""
    var lastDataId = ""
    /**
     * LinkedHashMap keeps insertion order, which decides which entry the scanning lookups return
     * first.
     */
    val productJsonMap = LinkedHashMap<String, JSONObject>()
    val calendarIds = LinkedHashMap<String, String>()
    val calBookItemMap = LinkedHashMap<String, String>()
    val instantBookIds = LinkedHashMap<String, String>()
    val bookRelationShip = ArrayList<MDRelationShip>()
    val dataUpsellingIdMap = LinkedHashMap<String, Boolean>()
    var ucdFullData: UCDFullData? = null
    var isSynced = false
    var isDataLoaded = false
    var isLoading = false
    var cartSyncPending = false
    var pendingResult: Any? = null

    fun isUpsellEnabled(): Boolean {
        return isLoading
    }

    fun isUpsellSupportedApp() =
        AppInfo.getAppName()
            .let {
                it == APP_NAME.JallaTor || it == APP_NAME.PhotoBooks || it == APP_NAME.PhotoTitles
                        || it == APP_NAME.CalendarApp || it == APP_NAME.InkCards || it == APP_NAME.FPCards
                        || it == APP_NAME.PhotoArt
                        || (it == APP_NAME.Gifts && toProductItemType(MDUpsellManager.getInstance().getProduct()) != MDProductItemType.CalendarItem) }

    fun onAddedToCart() {
        if (isUpsellSupportedApp()) {
            markItemAdded(currentDataId)
            updateRelationShips()
            // Pending parent and child ids are attached before either sync below, so a synced cart
            // already carries the links.
            applyPendingCartIds(currentDataId)
            if (MDRealCartExperiment.isEnabled()) {
                syncRealCart()
            }
            productJsonMap.get(currentDataId)?.optJSONObject("params")?.let { paramsJO ->
                if (isUpsellWorkflow(paramsJO.optString("upsell_workflow"))) {
                    syncRealCart()
                }
            }
        }
    }

    fun findPhoneCaseDataId(): String {
        // Iterates in insertion order, so the first phonecase item added wins. Returns "" when
        // none match.
        for ((dataId, productJson) in productJsonMap) {
            val params = productJson.optJSONObject("params") ?: continue
            // valueOf throws IllegalArgumentException when product_type is not an exact enum name,
            // including an empty string.
            if (toProductItemType(MD_UPSELL_TYPE.valueOf(params.optString("product_type"))) == MDProductItemType.DynamicItem) {
                val skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.a_2.g(params.optString("sku_key"))
                if (skuInfo != null && skuInfo.configuration == "phonecase") {
                    return dataId
                }
            }
        }
        return ""
    }

    fun syncUploadPhotos(uploadPhoto: UploadPhoto) {
        // Every photo with the same itemKey is updated, across all products, not just the first
        // match.
        InnerPhotoManager.photosByProductId.forEach { (_, photoList) ->
            photoList.forEach {
                if (uploadPhoto.itemKey == it.itemKey) {
                    it.guid = uploadPhoto.guid
                    it.isUploadComplete = uploadPhoto.isUploadComplete
                    it.uploadedCompleteTime = uploadPhoto.uploadedCompleteTime
                }
            }
        }
    }

    fun getRelateParentId(): String {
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
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optString("thumbnail_url") ?: ""
    }

    fun getSkuKey(dataId: String): String {
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optString("sku_key")
            ?: ""
    }

    /**
     * getJSONObject(0) throws JSONException on an empty items array, unlike the optJSONObject
     * calls elsewhere.
     */
    fun getTagItemUid(dataId: String): String? = productJsonMap[dataId]?.optJSONArray("items")?.getJSONObject(0)?.optString("tag_item_uid")

    fun getReturnAddress() = productJsonMap.get(currentDataId)
        ?.optJSONArray("items")?.optJSONObject(0)?.optJSONObject("sizes")
        ?.optJSONObject(getSkuKey(currentDataId))?.optJSONObject("properties")
        ?.optJSONObject("return_address")

    fun hasReturnAddressItem(): Boolean {
        productJsonMap.get(currentDataId)?.optJSONObject("params")?.optJSONArray("item_class_json")?.run {
            // Only the first item_class_json entry is checked. An empty "{}" object counts as no
            // return address.
            if (optJSONObject(0).has("returnAddressItem")) {
                val shippingAddressItem = optJSONObject(0).optJSONObject("returnAddressItem")
                if (shippingAddressItem != null && "{}" != shippingAddressItem.toString()) {
                    return true
                }
            }
        }
        return false
    }

    fun hasValueFor(dataId: String): Boolean {
        return getParentItemId(dataId).isNotEmpty()
    }
    fun getProductTypeId(dataId: String): Int {
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optInt("product_type_id", 0) ?: 0
    }

    fun getCount(dataId: String): Int {
        return productJsonMap.get(dataId)?.optJSONObject("params")?.optInt("count", 0) ?: 0
    }

    fun isSpecialProductType(dataId: String): Boolean {
        return getProductTypeId(dataId) == 65 || getProductTypeId(
            dataId
        ) == 103
    }

    fun hasChildCartItemIds(dataId: String): Boolean {
        productJsonMap.get(dataId)?.optJSONObject("params")?.run {
            // Presence of the key is enough, even with an empty array.
            if (has("child_real_cart_item_ids")) return true
        }
        return false
    }

    fun hasProducts(): Boolean {
        return !productJsonMap.isEmpty();
    }


    fun hasProductType5(): Boolean {
        productJsonMap?.forEach {
            // A missing product_type_id reads as 0 and missing params as null, so such entries
            // never match.
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 5) {
                return true
            }
        }
        return false
    }

    fun hasProductType49(): Boolean {
        productJsonMap?.forEach {
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 49) {
                return true
            }
        }
        return false
    }

    fun hasProductType1(): Boolean {
        productJsonMap?.forEach {
            val productType = it.value?.optJSONObject("params")?.optInt("product_type_id")
            if (productType == 1) {
                return true
            }
        }
        return false
    }

    /**
     * "mc" counts only when upsell_source is not "md".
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
     * A null upsellFrom or a missing key compares against "", so only an empty workflow matches.
     */
    fun isUpsellWorkflowFrom(upsellFrom: MDUpsellFrom?, workflow: String) =
        workflow == (upsellFrom?.getUpsellSource()?.get("upsell_workflow") ?: "")

    /**
     * An empty value and "drawer", "ac", "aac" and "bc" are not upsell workflows. Any other
     * non-empty value is.
     */
    fun isUpsellWorkflow(workflow: String): Boolean = workflow != "" && workflow != "drawer" && workflow != "ac" && workflow != "aac" && workflow != "bc"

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

    fun toUploadPhoto(cartItem: MDCart.MDCartItem): UploadPhoto {
        with(cartItem) {
            // Category follows productTypeId, for example 103 gives "calendar" and any unlisted id
            // gives "mydeals".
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
                // Falls back to photoId when the selected photo has no guid yet.
                guid = this@with.selectedPhoto.guid ?: this@with.photoId
                isOriginalPhoto = this@with.isFakeForUploadOriginPhoto
                bindItemID = this@with.bindItemIdForOriginPhoto;
            }
        }
    }

    var currentDataId2 = ""

    var cartItemIds = JSONArray()
    var currentItemId = ""
    var pendingJsonArray = JSONArray()

    fun applyPendingCartIds(dataId: String) {
        // An empty item id or empty pending array writes nothing, but both temporaries are reset
        // either way so they cannot attach to the next item.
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
        // A new array is assigned instead of clearing the old one, because the old instance may
        // now be stored in the item's params and clearing it would empty that stored child list.
        pendingJsonArray = JSONArray()
    }

    /**
     * Each id in cartItemIds gets currentDataId2 as its parent. The parent's child list takes
     * every id, even ones with no entry in productJsonMap. An empty cartItemIds leaves the parent
     * unchanged.
     */
    fun linkChildCartItems() {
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

}
