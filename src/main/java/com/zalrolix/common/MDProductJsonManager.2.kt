package com.zalrolix.common

import android.util.Size
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

object MDProductJsonManager {
    
    // Data storage
    var currentItemId = ""
    var currentGroupId: String? = null
    val productJsonMap = LinkedHashMap<String, JSONObject>() // key= data id
    val calendarIds = LinkedHashMap<String, Any?>() // key= Calendar cart_item_id
    val instantBookIds = LinkedHashMap<String, Any?>() //key= InstantBook Item_Id
    var pendingJsonArray: JSONArray = JSONArray()
    
    val TAG = "MDProductJsonManager"
    val thumbnailSize = Size(160, 160)
    
     

    

    /**
     * 向JSON中补充上传状态（guid，uploadCompleted，itemUploadTime）
     */
    fun fillUploadState(dataId: String) {
        productJsonMap[dataId]?.optJSONObject("params")?.optJSONArray("item_class_json")?.let { json ->

            for (i in 0 until json.length()) {
                // Each entry is either a group holding its items under "cartitems" or a single
                // item itself; both forms get the same three fields.
                if(json.optJSONObject(i).has("cartitems"))
                {

                        json.optJSONObject(i)?.optJSONArray("cartitems")?.let { items ->
                            for ( j in 0 until items.length())
                            {
                                val jsonItem = items.optJSONObject(j)
                                val itemId = jsonItem.optString("itemID")
                                val photo = InnerPhotoManager.photosByProductId[dataId]?.find { it.itemID == itemId }
                                // Putting null removes the key, so an item with no matching photo
                                // loses any earlier guid or upload state.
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
        productJsonMap[dataId]?.optJSONArray("items")?.let { items ->
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                try {
                    // A non-empty calendar_id takes precedence over book_id.
                    val bookId = item.optString("calendar_id").ifEmpty { item.optString("book_id") }
                    if (bookId.isNotEmpty() && item.has("sizes")) {
                        val uploadTime = item.optString("itemUploadTime", "")
                        val guid = item.optString("guid", "")
                        // Existing upload time and guid are kept; the photo is looked up only when
                        // either one is missing.
                        if (uploadTime.isEmpty() || guid.isEmpty()) {
                            val itemId = item.optString("itemID")
                            // Book or calendar items with sizes are matched by bookId as well as
                            // itemID.
                            InnerPhotoManager.getPhotoByPhotoId(dataId, itemId, bookId)?.let { photo ->
                                item.put("itemUploadTime", photo.uploadedCompleteTime)
                                item.put("guid", photo.guid)
                            }
                        }
                    } else {
                        val itemId = item.optString("itemID")
                        InnerPhotoManager.getPhotoByPhotoId(dataId, itemId)?.let { photo ->
                            item.put("itemUploadTime", photo.uploadedCompleteTime)
                            item.put("guid", photo.guid)
                        }
                    }
                } catch (e: Exception) {
                    // A failure is logged and skipped, so this item's sizes and the remaining
                    // items are still merged.
                    LoggerUtil.logException("exception:", "mergePhotoInfoToProductJson " + e.message)
                }

                // Handle sizes
                item.optJSONObject("sizes")?.let { sizes ->
                    sizes.names()?.let { names ->
                        for (j in 0 until names.length()) {
                            // names() is null for an empty "sizes" object, which the ?.let above
                            // skips.
                            val size = sizes.optJSONObject(names[j].toString())
                            size?.optJSONArray("photos")?.let { photos ->
                                for (k in 0 until photos.length()) {
                                    val photoJson = photos.optJSONObject(k)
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
                calendar?.optJSONObject("PAGES")?.let { pages ->
                    pages.keys().forEach { pageKey ->
                        pages.optJSONObject(pageKey.toString())?.optJSONArray("photos")?.let { photos ->
                            if (photos.length() > 0) {
                                // Each photo object in every calendar page is passed to the
                                // resolver with that calendar's key.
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
        // Cleared first, so a missing product or params leaves empty state instead of the previous
        // product's IDs.
        currentItemId = ""
        pendingJsonArray = JSONArray()

        productJsonMap[dataId]?.optJSONObject("params") ?.let { params ->
            if (params.has("child_real_cart_item_ids") && 
                !params.isNull("child_real_cart_item_ids")) {
                pendingJsonArray = params.getJSONArray("child_real_cart_item_ids")
            }
            // Yields "" when the parent ID is absent.
            currentItemId = params.optString("parent_real_cart_item_id")
        }
    }
     
}
